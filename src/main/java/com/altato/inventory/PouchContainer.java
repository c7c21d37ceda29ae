package com.altato.inventory;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * The contents of a supply pouch, packed into the pouch stack.
 */
public class PouchContainer {

    /** Copies of the items packed in the pouch; empty for an empty or non-pouch stack. */
    public static List<ItemStack> unpackContents(ItemStack pouch) {
        throw new UnsupportedOperationException("not written yet");
    }
}
