// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T> {
    static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> p0) { throw new UnsupportedOperationException("not written yet"); } // forClass
}
