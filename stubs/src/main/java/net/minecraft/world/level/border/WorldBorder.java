// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/** A square border: centre and side length (the game's default 59,999,968 around 0,0). */
public class WorldBorder {
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7;

    public WorldBorder() { }
    public void m_61931_(WorldBorder.Settings p0) { centerX = p0.centerX; centerZ = p0.centerZ; size = p0.size; } // applySettings
    public boolean m_61937_(BlockPos p0) { // isWithinBounds(BlockPos)
        double half = size / 2;
        return p0.m_123341_() + 1 > centerX - half && p0.m_123341_() < centerX + half && p0.m_123343_() + 1 > centerZ - half && p0.m_123343_() < centerZ + half;
    }
    public WorldBorder.Settings m_61970_() { return new Settings(centerX, centerZ, size); } // createSettings
    public static class Settings {
        private final double centerX;
        private final double centerZ;
        private final double size;
        public Settings(double centerX, double centerZ, double size) { this.centerX = centerX; this.centerZ = centerZ; this.size = size; }
    }
}
