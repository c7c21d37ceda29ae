package com.altato.inventory;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/**
 * A soldier's 26-slot inventory. Slot 4 holds the secondary weapon, slot 5 the primary weapon,
 * and slots 6 to 25 are general storage.
 */
public class SoldierInventory extends SimpleContainer {

    public static final int SECONDARY_WEAPON = 4, PRIMARY_WEAPON = 5, STORAGE_START = 6, SIZE = 26;

    public SoldierInventory() {
        super(SIZE);
    }

    /**
     * Puts the stack into storage, first onto matching stacks, then into empty slots. Returns what
     * did not fit (empty when everything did).
     */
    public ItemStack addToStorage(ItemStack stack) {
        ItemStack rest = stack.m_41777_();
        for (int pass = 0; pass < 2 && !rest.m_41619_(); pass++) {
            for (int i = STORAGE_START; i < SIZE && !rest.m_41619_(); i++) {
                ItemStack in = m_8020_(i);
                if (pass == 0 && !in.m_41619_() && ItemStack.m_150942_(in, rest)) {
                    int moved = Math.min(rest.m_41613_(), Math.min(in.m_41741_(), m_6893_()) - in.m_41613_());
                    if (moved > 0) { in.m_41769_(moved); rest.m_41774_(moved); }
                } else if (pass == 1 && in.m_41619_()) {
                    ItemStack placed = rest.m_41777_();
                    placed.m_41764_(Math.min(rest.m_41613_(), Math.min(rest.m_41741_(), m_6893_())));
                    rest.m_41774_(placed.m_41613_());
                    m_6836_(i, placed);
                }
            }
        }
        m_6596_();
        return rest.m_41619_() ? ItemStack.f_41583_ : rest;
    }

    /** The filled slots, each stack tagged with its slot number. */
    public ListTag save() {
        ListTag list = new ListTag();
        for (int i = 0; i < SIZE; i++) {
            if (m_8020_(i).m_41619_()) continue;
            CompoundTag tag = m_8020_(i).m_41739_(new CompoundTag());
            tag.m_128344_("Slot", (byte) i);
            list.add(tag);
        }
        return list;
    }

    public void load(ListTag list) {
        m_6211_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            int slot = tag.m_128445_("Slot") & 255;
            if (slot < SIZE) m_6836_(slot, ItemStack.m_41712_(tag));
        }
    }
}
