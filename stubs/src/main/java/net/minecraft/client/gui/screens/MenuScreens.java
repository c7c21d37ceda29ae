// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.gui.screens;

import net.minecraft.world.inventory.AbstractContainerMenu;

import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    public MenuScreens() { }
    public static <M extends AbstractContainerMenu, U extends Screen & net.minecraft.client.gui.screens.inventory.MenuAccess<M>> void m_96206_(MenuType<? extends M> p0, MenuScreens.ScreenConstructor<M, U> p1) { throw new UnsupportedOperationException("not written yet"); } // register(MenuType, ScreenConstructor)
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & net.minecraft.client.gui.screens.inventory.MenuAccess<T>> {
        U m_96214_(T p0, net.minecraft.world.entity.player.Inventory p1, net.minecraft.network.chat.Component p2); // create
    }
}
