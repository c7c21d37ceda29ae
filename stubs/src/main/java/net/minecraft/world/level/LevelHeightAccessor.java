// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    default int m_141928_() { throw new UnsupportedOperationException("not written yet"); } // getHeight
    default int m_141937_() { throw new UnsupportedOperationException("not written yet"); } // getMinBuildHeight
    default int m_151558_() { throw new UnsupportedOperationException("not written yet"); } // getMaxBuildHeight
    default int m_151559_() { throw new UnsupportedOperationException("not written yet"); } // getSectionsCount
    default int m_151560_() { throw new UnsupportedOperationException("not written yet"); } // getMinSection
}
