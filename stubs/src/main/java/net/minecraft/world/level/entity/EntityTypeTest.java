// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T> {
    static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> p0) { // forClass
        return new EntityTypeTest<>() {
            public T m_141992_(B b) { return p0.isInstance(b) ? p0.cast(b) : null; }
            public Class<? extends B> m_142225_() { return p0; }
        };
    }
    T m_141992_(B b); // tryCast: null when b is not a T
    Class<? extends B> m_142225_(); // getBaseClass
}
