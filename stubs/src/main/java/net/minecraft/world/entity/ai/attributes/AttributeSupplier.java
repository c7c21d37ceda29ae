// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.ai.attributes;

public class AttributeSupplier {
    public AttributeSupplier() { }
    public static class Builder {
        public Builder() { }
        public AttributeSupplier.Builder m_22268_(Attribute p0, double p1) { throw new UnsupportedOperationException("not written yet"); } // add(Attribute, double)
    }
}
