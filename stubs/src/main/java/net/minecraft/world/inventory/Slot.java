// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One slot of a menu: a window onto one slot of a container, drawn at (x, y). */
public class Slot {
    private final int slot;
    public final Container f_40218_; // container
    public int f_40219_; // index in the menu
    public final int f_40220_; // x
    public final int f_40221_; // y
    public Slot(Container p0, int p1, int p2, int p3) { f_40218_ = p0; slot = p1; f_40220_ = p2; f_40221_ = p3; }
    public int m_150661_() { return slot; } // getContainerSlot
    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); } // getItem
    public boolean m_6657_() { return !m_7993_().m_41619_(); } // hasItem
    public void m_5852_(ItemStack p0) { f_40218_.m_6836_(slot, p0); m_6654_(); } // set
    public void m_6654_() { f_40218_.m_6596_(); } // setChanged
    public int m_6641_() { return f_40218_.m_6893_(); } // getMaxStackSize()
    public int m_5866_(ItemStack p0) { return Math.min(m_6641_(), p0.m_41741_()); } // getMaxStackSize(ItemStack)
    public ItemStack m_6201_(int p0) { return f_40218_.m_7407_(slot, p0); } // remove(int)
    public boolean m_5857_(ItemStack p0) { return true; } // mayPlace
    public boolean m_8010_(Player p0) { return true; } // mayPickup
    public boolean m_150651_(Player p0) { return m_8010_(p0) && m_5857_(m_7993_()); } // allowModification(Player)
    public boolean m_6659_() { return true; } // isActive
    public void m_142406_(Player p0, ItemStack p1) { m_6654_(); } // onTake
}
