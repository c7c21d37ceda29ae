// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;

public class Fluids {
    public static final Fluid f_76191_ = new Fluid("empty", () -> Blocks.f_50016_, 0); // EMPTY
    public static final Fluid f_76193_ = new Fluid("water", () -> Blocks.f_49990_, 8); // WATER (source)
    public Fluids() { }
}
