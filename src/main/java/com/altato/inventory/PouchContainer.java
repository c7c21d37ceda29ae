package com.altato.inventory;

import com.altato.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/**
 * The contents of a supply pouch, packed into the pouch stack's tag as a list of item stacks.
 */
public class PouchContainer {

    private static final String ITEMS_TAG = "PouchItems";

    /** A new supply pouch holding copies of the non-empty stacks. */
    public static ItemStack pack(List<ItemStack> contents) {
        ItemStack pouch = new ItemStack(ModItems.SUPPLY_POUCH.get());
        ListTag list = new ListTag();
        for (ItemStack stack : contents) {
            if (!stack.m_41619_()) list.add(stack.m_41739_(new CompoundTag()));
        }
        pouch.m_41784_().m_128365_(ITEMS_TAG, list);
        return pouch;
    }

    /** Copies of the items packed in the pouch; empty for an empty or non-pouch stack. */
    public static List<ItemStack> unpackContents(ItemStack pouch) {
        List<ItemStack> contents = new ArrayList<>();
        if (!pouch.m_150930_(ModItems.SUPPLY_POUCH.get()) || !pouch.m_41782_()) return contents;
        // 10 is the compound tag type.
        ListTag list = pouch.m_41783_().m_128437_(ITEMS_TAG, 10);
        for (int i = 0; i < list.size(); i++) {
            ItemStack stack = ItemStack.m_41712_(list.m_128728_(i));
            if (!stack.m_41619_()) contents.add(stack);
        }
        return contents;
    }
}
