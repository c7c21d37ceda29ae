// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

/** An entity's attribute instances, made on first use from its type's supplier. */
public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();
    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }
    public AttributeInstance m_22146_(Attribute p0) { // getInstance: null for an attribute the type does not have
        return instances.computeIfAbsent(p0, a -> supplier.m_22258_(a) ? new AttributeInstance(a, supplier.m_22253_(a)) : null);
    }
    public boolean m_22171_(Attribute p0) { return supplier.m_22258_(p0); } // hasAttribute
    public double m_22181_(Attribute p0) { // getValue
        AttributeInstance instance = m_22146_(p0);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + p0);
        return instance.m_22135_();
    }
}
