// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;

public abstract class Projectile extends Entity {
    public Projectile() { }
    public Entity m_19749_() { throw new UnsupportedOperationException("not written yet"); } // getOwner
}
