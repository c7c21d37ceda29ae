// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public class EntityHitResult extends HitResult {
    public EntityHitResult() { }
    public Entity m_82443_() { throw new UnsupportedOperationException("not written yet"); } // getEntity
}
