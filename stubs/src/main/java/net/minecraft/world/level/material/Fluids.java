// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.material;

public class Fluids {
    public static Fluid f_76191_; // EMPTY
    public Fluids() { }
}
