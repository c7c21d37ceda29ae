// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class ItemEntity extends Entity {
    public ItemEntity() { }
    public ItemEntity(ServerLevel p0, Object p1, Object p2, Object p3, Object p4) { }
    public ItemEntity(ServerLevel p0, double p1, double p2, double p3, ItemStack p4) { }
    public ItemEntity(ServerLevel p0, double p1, double p2, double p3, Object p4) { }
    public void m_32010_(int p0) { throw new UnsupportedOperationException("not written yet"); } // setPickUpDelay
    public ItemStack m_32055_() { throw new UnsupportedOperationException("not written yet"); } // getItem
}
