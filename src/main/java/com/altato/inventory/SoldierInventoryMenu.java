package com.altato.inventory;

import com.altato.registry.ModMenuTypes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * The menu for viewing a soldier's inventory.
 */
public class SoldierInventoryMenu extends AbstractContainerMenu {

    /** Client-side factory: the soldier is identified by the extra data. */
    public SoldierInventoryMenu(int containerId, Inventory playerInventory, FriendlyByteBuf data) {
        super(ModMenuTypes.SOLDIER_INVENTORY.get(), containerId);
        throw new UnsupportedOperationException("not written yet");
    }
}
