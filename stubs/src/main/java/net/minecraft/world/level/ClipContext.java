// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps the raw entity, unlike Minecraft, which keeps a collision context made from it; the Object
 * constructor has no Minecraft counterpart.
 */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final ClipContext.Block block;
    private final ClipContext.Fluid fluid;
    private final Entity entity;

    public ClipContext(Object p0, Object p1, ClipContext.Block p2, ClipContext.Fluid p3, Entity p4) { this((Vec3) p0, (Vec3) p1, p2, p3, p4); }
    public ClipContext(Vec3 p0, Vec3 p1, ClipContext.Block p2, ClipContext.Fluid p3, LivingEntity p4) { this(p0, p1, p2, p3, (Entity) p4); }
    public ClipContext(Vec3 p0, Vec3 p1, ClipContext.Block p2, ClipContext.Fluid p3, Entity p4) { from = p0; to = p1; block = p2; fluid = p3; entity = p4; }
    public ClipContext(Vec3 p0, Vec3 p1, ClipContext.Block p2, ClipContext.Fluid p3, ServerPlayer p4) { this(p0, p1, p2, p3, (Entity) p4); }
    public Vec3 m_45702_() { return from; } // getFrom
    public Vec3 m_45693_() { return to; } // getTo
    public ClipContext.Block block() { return block; }
    public ClipContext.Fluid fluid() { return fluid; }
    public Entity entity() { return entity; }
    public static enum Block {
        COLLIDER, FALLDAMAGE_RESETTING, OUTLINE, VISUAL;
    }
    public static enum Fluid {
        ANY, NONE, SOURCE_ONLY, WATER;
    }
}
