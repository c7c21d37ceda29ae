package com.altato.client.screen;

import com.altato.inventory.SoldierInventoryMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Container screen for the soldier inventory menu. */
public class SoldierInventoryScreen extends AbstractContainerScreen<SoldierInventoryMenu> {

    public SoldierInventoryScreen(SoldierInventoryMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        throw new UnsupportedOperationException("not written yet");
    }
}
