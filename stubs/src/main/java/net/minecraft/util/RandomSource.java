// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.util;

public interface RandomSource {
    default double m_188500_() { throw new UnsupportedOperationException("not written yet"); } // nextDouble
}
