// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class PathfinderMob extends Mob {
    public PathfinderMob() { this(null, null); }
    public PathfinderMob(EntityType<?> p0, Level p1) { super(p0, p1); }
}
