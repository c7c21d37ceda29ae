// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283808_ = new MapColor(0); // NONE
    public final int f_283871_; // col
    public MapColor(int col) { f_283871_ = col; }
}
