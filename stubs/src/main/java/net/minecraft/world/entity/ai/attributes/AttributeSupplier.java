// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

/** The attributes an entity type has, with their base values. */
public class AttributeSupplier {
    private final Map<Attribute, Double> baseValues;
    private AttributeSupplier(Map<Attribute, Double> baseValues) { this.baseValues = Map.copyOf(baseValues); }
    public static AttributeSupplier.Builder m_22244_() { return new Builder(); } // builder
    public boolean m_22258_(Attribute p0) { return baseValues.containsKey(p0); } // hasAttribute
    public double m_22253_(Attribute p0) { // getBaseValue
        Double v = baseValues.get(p0);
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + p0);
        return v;
    }
    public static class Builder {
        private final Map<Attribute, Double> baseValues = new LinkedHashMap<>();
        public Builder() { }
        public AttributeSupplier.Builder m_22266_(Attribute p0) { return m_22268_(p0, p0.m_22082_()); } // add(Attribute): at its default value
        public AttributeSupplier.Builder m_22268_(Attribute p0, double p1) { baseValues.put(p0, p1); return this; } // add(Attribute, double)
        public AttributeSupplier m_22265_() { return new AttributeSupplier(baseValues); } // build
    }
}
