// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public class ItemStack {
    public static ItemStack f_41583_; // EMPTY
    public ItemStack() { }
    public ItemStack(Item p0) { }
    public ItemStack(Item p0, int p1) { }
    public boolean m_150930_(Item p0) { throw new UnsupportedOperationException("not written yet"); } // is(Item)
    public int m_41613_() { throw new UnsupportedOperationException("not written yet"); } // getCount
    public boolean m_41619_() { throw new UnsupportedOperationException("not written yet"); } // isEmpty
    public static ItemStack m_41712_(CompoundTag p0) { throw new UnsupportedOperationException("not written yet"); } // of(CompoundTag)
    public Item m_41720_() { throw new UnsupportedOperationException("not written yet"); } // getItem
    public static boolean m_41728_(ItemStack p0, ItemStack p1) { throw new UnsupportedOperationException("not written yet"); } // isSameItemSameTags
    public CompoundTag m_41739_(CompoundTag p0) { throw new UnsupportedOperationException("not written yet"); } // save(CompoundTag)
    public void m_41774_(int p0) { throw new UnsupportedOperationException("not written yet"); } // shrink
    public ItemStack m_41777_() { throw new UnsupportedOperationException("not written yet"); } // copy
    public boolean m_41782_() { throw new UnsupportedOperationException("not written yet"); } // hasTag
    public CompoundTag m_41783_() { throw new UnsupportedOperationException("not written yet"); } // getTag
    public CompoundTag m_41784_() { throw new UnsupportedOperationException("not written yet"); } // getOrCreateTag
}
