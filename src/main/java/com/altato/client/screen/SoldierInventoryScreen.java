package com.altato.client.screen;

import com.altato.inventory.SoldierInventoryMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** Container screen for the soldier inventory menu. */
public class SoldierInventoryScreen extends AbstractContainerScreen<SoldierInventoryMenu> {

    public SoldierInventoryScreen(SoldierInventoryMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The menu's last row (the hotbar) sits at y 198, so the image is 222 high, with the
        // inventory label just above the player rows at y 140.
        this.f_97727_ = 222;
        this.f_97731_ = this.f_97727_ - 94;
    }

    /** A plain panel with a sunken square behind every slot; no texture is needed. */
    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_, y = this.f_97736_;
        graphics.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xFFC6C6C6);
        for (Slot slot : this.f_97732_.f_38839_) {
            graphics.m_280509_(x + slot.f_40220_ - 1, y + slot.f_40221_ - 1, x + slot.f_40220_ + 17, y + slot.f_40221_ + 17, 0xFF8B8B8B);
        }
    }
}
