// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
    private final Entity entity;
    public EntityHitResult(Entity entity) { this(entity, entity.m_20182_()); }
    public EntityHitResult(Entity entity, Vec3 location) { super(location); this.entity = entity; }
    public Entity m_82443_() { return entity; } // getEntity
    @Override
    public HitResult.Type m_6662_() { return HitResult.Type.ENTITY; } // getType
}
