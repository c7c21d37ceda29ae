// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    public ClipContext() { }
    public ClipContext(Object p0, Object p1, ClipContext.Block p2, ClipContext.Fluid p3, Entity p4) { }
    public ClipContext(Vec3 p0, Vec3 p1, ClipContext.Block p2, ClipContext.Fluid p3, LivingEntity p4) { }
    public ClipContext(Vec3 p0, Vec3 p1, ClipContext.Block p2, ClipContext.Fluid p3, Entity p4) { }
    public ClipContext(Vec3 p0, Vec3 p1, ClipContext.Block p2, ClipContext.Fluid p3, ServerPlayer p4) { }
    public static enum Block {
        COLLIDER, FALLDAMAGE_RESETTING, OUTLINE, VISUAL;
    }
    public static enum Fluid {
        ANY, NONE, SOURCE_ONLY, WATER;
    }
}
