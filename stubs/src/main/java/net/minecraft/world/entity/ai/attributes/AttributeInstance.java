// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeInstance {
    public AttributeInstance() { }
    public void m_22100_(double p0) { throw new UnsupportedOperationException("not written yet"); } // setBaseValue
    public AttributeModifier m_22111_(UUID p0) { throw new UnsupportedOperationException("not written yet"); } // getModifier(UUID)
    public double m_22115_() { throw new UnsupportedOperationException("not written yet"); } // getBaseValue
    public void m_22118_(AttributeModifier p0) { throw new UnsupportedOperationException("not written yet"); } // addTransientModifier
    public void m_22120_(UUID p0) { throw new UnsupportedOperationException("not written yet"); } // removeModifier(UUID)
    public void m_22130_(AttributeModifier p0) { throw new UnsupportedOperationException("not written yet"); } // removeModifier(AttributeModifier)
    public double m_22135_() { throw new UnsupportedOperationException("not written yet"); } // getValue
}
