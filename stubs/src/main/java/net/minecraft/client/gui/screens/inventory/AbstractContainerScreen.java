// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected final T f_97732_; // menu

    public AbstractContainerScreen(T p0, Inventory p1, Component p2) {
        super(p2);
        this.f_97732_ = p0;
    }

    public T m_6262_() { return f_97732_; } // getMenu
    protected abstract void m_7286_(GuiGraphics p0, float p1, int p2, int p3); // renderBg
}
