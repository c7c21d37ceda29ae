// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraftforge.common.extensions;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.IContainerFactory;

/** A menu type whose menus are built from a window id, the player's inventory and extra data from the server. */
public interface IForgeMenuType<T> {
    T create(int windowId, Inventory playerInv, FriendlyByteBuf extraData);

    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> p0) {
        return new ForgeMenuType<>(p0);
    }

    final class ForgeMenuType<T extends AbstractContainerMenu> extends MenuType<T> implements IForgeMenuType<T> {
        private final IContainerFactory<T> factory;
        ForgeMenuType(IContainerFactory<T> factory) { this.factory = factory; }
        @Override
        public T create(int windowId, Inventory playerInv, FriendlyByteBuf extraData) { return factory.create(windowId, playerInv, extraData); }
    }
}
