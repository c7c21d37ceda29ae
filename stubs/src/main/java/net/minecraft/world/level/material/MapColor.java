// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.material;

public class MapColor {
    public static MapColor f_283808_; // NONE
    public int f_283871_; // col
    public MapColor() { }
}
