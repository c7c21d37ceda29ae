// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public abstract class Player extends LivingEntity {
    public Player() { }
    public Inventory m_150109_() { throw new UnsupportedOperationException("not written yet"); } // getInventory
    public Abilities m_150110_() { throw new UnsupportedOperationException("not written yet"); } // getAbilities
    public void m_5661_(Component p0, boolean p1) { throw new UnsupportedOperationException("not written yet"); } // displayClientMessage(Component, boolean actionBar)
}
