// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public Slot() { }
    public Slot(SimpleContainer p0, int p1, int p2, int p3) { }
    public boolean m_150651_(Player p0) { throw new UnsupportedOperationException("not written yet"); } // allowModification(Player)
    public void m_5852_(ItemStack p0) { throw new UnsupportedOperationException("not written yet"); } // set
    public boolean m_5857_(ItemStack p0) { throw new UnsupportedOperationException("not written yet"); } // mayPlace
    public int m_5866_(ItemStack p0) { throw new UnsupportedOperationException("not written yet"); } // getMaxStackSize(ItemStack)
    public ItemStack m_6201_(int p0) { throw new UnsupportedOperationException("not written yet"); } // remove(int)
    public int m_6641_() { throw new UnsupportedOperationException("not written yet"); } // getMaxStackSize()
    public void m_6654_() { throw new UnsupportedOperationException("not written yet"); } // setChanged
    public boolean m_6657_() { throw new UnsupportedOperationException("not written yet"); } // hasItem
    public boolean m_6659_() { throw new UnsupportedOperationException("not written yet"); } // isActive
    public ItemStack m_7993_() { throw new UnsupportedOperationException("not written yet"); } // getItem
    public boolean m_8010_(Player p0) { throw new UnsupportedOperationException("not written yet"); } // mayPickup
}
