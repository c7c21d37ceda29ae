// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface MenuConstructor {
    AbstractContainerMenu m_7208_(int p0, Inventory p1, Player p2); // createMenu(containerId, playerInventory, player)
}
