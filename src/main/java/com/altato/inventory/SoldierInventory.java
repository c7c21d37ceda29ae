package com.altato.inventory;

import net.minecraft.world.SimpleContainer;

/**
 * A soldier's 26-slot inventory. Slot 4 holds the secondary weapon, slot 5 the primary weapon,
 * and slots 6 to 25 are general storage.
 */
public class SoldierInventory extends SimpleContainer {

    public SoldierInventory() {
        super(26);
    }
}
