// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** One attribute of one entity: a base value and modifiers by id; transient ones are not saved. */
public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Map<UUID, AttributeModifier> permanent = new LinkedHashMap<>();
    private double baseValue;
    public AttributeInstance(Attribute attribute, double baseValue) { this.attribute = attribute; this.baseValue = baseValue; }
    public Attribute m_22099_() { return attribute; } // getAttribute
    public double m_22115_() { return baseValue; } // getBaseValue
    public void m_22100_(double p0) { baseValue = p0; } // setBaseValue
    public Set<AttributeModifier> m_22122_() { return Set.copyOf(modifiers.values()); } // getModifiers
    public AttributeModifier m_22111_(UUID p0) { return modifiers.get(p0); } // getModifier(UUID)
    public boolean m_22109_(AttributeModifier p0) { return modifiers.containsKey(p0.m_22209_()); } // hasModifier
    public void m_22118_(AttributeModifier p0) { // addTransientModifier
        if (modifiers.putIfAbsent(p0.m_22209_(), p0) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }
    public void m_22125_(AttributeModifier p0) { m_22118_(p0); permanent.put(p0.m_22209_(), p0); } // addPermanentModifier
    public void m_22120_(UUID p0) { modifiers.remove(p0); permanent.remove(p0); } // removeModifier(UUID)
    public void m_22130_(AttributeModifier p0) { m_22120_(p0.m_22209_()); } // removeModifier(AttributeModifier)
    public double m_22135_() { // getValue: base + additions, then each MULTIPLY_BASE on that sum, then each MULTIPLY_TOTAL
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.ADDITION) base += m.m_22218_();
        double value = base;
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) value += base * m.m_22218_();
        for (AttributeModifier m : modifiers.values()) if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0 + m.m_22218_();
        return attribute.m_6740_(value);
    }
}
