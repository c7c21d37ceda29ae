// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int m_141928_(); // getHeight
    int m_141937_(); // getMinBuildHeight
    default int m_151558_() { return m_141937_() + m_141928_(); } // getMaxBuildHeight
    default int m_151559_() { return m_151561_() - m_151560_(); } // getSectionsCount
    default int m_151560_() { return m_141937_() >> 4; } // getMinSection
    default int m_151561_() { return ((m_151558_() - 1) >> 4) + 1; } // getMaxSection
    default boolean m_151562_(int y) { return y < m_141937_() || y >= m_151558_(); } // isOutsideBuildHeight
    default int m_151564_(int y) { return (y >> 4) - m_151560_(); } // getSectionIndex
}
