// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;
    public SimpleContainer() { this(0); }
    public SimpleContainer(int p0) { items = NonNullList.m_122780_(p0, ItemStack.f_41583_); }
    public int m_6643_() { return items.size(); } // getContainerSize
    public ItemStack m_8020_(int p0) { return p0 >= 0 && p0 < items.size() ? items.get(p0) : ItemStack.f_41583_; } // getItem
    public void m_6836_(int p0, ItemStack p1) { // setItem: a stack over the container's limit is cut down to it
        items.set(p0, p1);
        if (!p1.m_41619_() && p1.m_41613_() > m_6893_()) p1.m_41764_(m_6893_());
        m_6596_();
    }
    public ItemStack m_7407_(int p0, int p1) { // removeItem: splits off up to p1 items
        ItemStack stack = m_8020_(p0);
        if (stack.m_41619_() || p1 <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_41777_();
        taken.m_41764_(Math.min(p1, stack.m_41613_()));
        stack.m_41774_(taken.m_41613_());
        m_6596_();
        return taken;
    }
    public void m_6596_() { } // setChanged: nothing listens in the stand-in
    public boolean m_6542_(Player p0) { return true; } // stillValid
}
