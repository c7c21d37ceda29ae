// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A player's 36 main slots (0 to 8 the hotbar), then 4 armor slots and the offhand: 41 container slots. */
public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_); // items
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_); // armor
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_); // offhand
    public int f_35977_; // selected
    public final Player f_35978_; // player
    public Inventory(Player p0) { f_35978_ = p0; }
    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; } // getSelected
    public int m_6643_() { return 41; } // getContainerSize
    private NonNullList<ItemStack> listFor(int slot) { return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_; }
    private int indexIn(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : 0; }
    public ItemStack m_8020_(int p0) { return p0 >= 0 && p0 < 41 ? listFor(p0).get(indexIn(p0)) : ItemStack.f_41583_; } // getItem
    public void m_6836_(int p0, ItemStack p1) { listFor(p0).set(indexIn(p0), p1); } // setItem
    public ItemStack m_7407_(int p0, int p1) { // removeItem: splits off up to p1 items
        ItemStack stack = m_8020_(p0);
        if (stack.m_41619_() || p1 <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_41777_();
        taken.m_41764_(Math.min(p1, stack.m_41613_()));
        stack.m_41774_(taken.m_41613_());
        return taken;
    }
    public void m_6596_() { } // setChanged
    public boolean m_6542_(Player p0) { return !f_35978_.m_213877_() && p0.m_20280_(f_35978_) <= 64.0; } // stillValid
    public int m_36062_() { for (int i = 0; i < 36; i++) if (f_35974_.get(i).m_41619_()) return i; return -1; } // getFreeSlot
    public int m_36050_(ItemStack p0) { // getSlotWithRemainingSpace: the selected slot, the offhand, then the main slots in order
        if (hasRemainingSpaceForItem(m_8020_(f_35977_), p0)) return f_35977_;
        if (hasRemainingSpaceForItem(m_8020_(40), p0)) return 40;
        for (int i = 0; i < 36; i++) if (hasRemainingSpaceForItem(f_35974_.get(i), p0)) return i;
        return -1;
    }
    private boolean hasRemainingSpaceForItem(ItemStack into, ItemStack stack) {
        return !into.m_41619_() && ItemStack.m_150942_(into, stack) && into.m_41613_() < Math.min(into.m_41741_(), m_6893_());
    }
    public boolean m_36054_(ItemStack p0) { // add: merges into matching stacks, then empty slots; creative players take everything
        if (p0.m_41619_()) return false;
        int before;
        do {
            before = p0.m_41613_();
            p0.m_41764_(addResource(p0));
        } while (!p0.m_41619_() && p0.m_41613_() < before);
        if (p0.m_41613_() == before && f_35978_ != null && f_35978_.m_150110_().f_35937_) { p0.m_41764_(0); return true; }
        return p0.m_41613_() < before;
    }
    private int addResource(ItemStack stack) { // returns what is left over
        int slot = m_36050_(stack);
        if (slot == -1) slot = m_36062_();
        if (slot == -1) return stack.m_41613_();
        ItemStack into = m_8020_(slot);
        if (into.m_41619_()) {
            into = stack.m_41777_();
            into.m_41764_(0);
            m_6836_(slot, into);
        }
        int moved = Math.min(stack.m_41613_(), Math.min(into.m_41741_(), m_6893_()) - into.m_41613_());
        into.m_41769_(moved);
        return stack.m_41613_() - moved;
    }
}
