// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    public WorldBorder() { }
    public void m_61931_(WorldBorder.Settings p0) { throw new UnsupportedOperationException("not written yet"); } // applySettings
    public boolean m_61937_(BlockPos p0) { throw new UnsupportedOperationException("not written yet"); } // isWithinBounds(BlockPos)
    public WorldBorder.Settings m_61970_() { throw new UnsupportedOperationException("not written yet"); } // createSettings
    public static class Settings {
        public Settings() { }
    }
}
