// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class PathNavigationRegion implements BlockGetter, CollisionGetter {
    public PathNavigationRegion() { }
    public PathNavigationRegion(Level p0, BlockPos p1, BlockPos p2) { }
}
