// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_(); // getContainerSize
    void m_6836_(int p0, ItemStack p1); // setItem(int, ItemStack)
    ItemStack m_8020_(int p0); // getItem(int)
    ItemStack m_7407_(int p0, int p1); // removeItem(slot, amount)
    void m_6596_(); // setChanged
    boolean m_6542_(Player p0); // stillValid
    default int m_6893_() { return 64; } // getMaxStackSize
    default boolean m_7983_() { // isEmpty
        for (int i = 0; i < m_6643_(); i++) if (!m_8020_(i).m_41619_()) return false;
        return true;
    }
    default void m_6211_() { for (int i = 0; i < m_6643_(); i++) m_6836_(i, ItemStack.f_41583_); } // clearContent
}
