// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

public interface MenuAccess<T extends AbstractContainerMenu> {
    T m_6262_(); // getMenu
}
