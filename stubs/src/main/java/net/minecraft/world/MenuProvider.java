// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Something a player can open a menu on: a title and the menu it builds. */
public interface MenuProvider extends MenuConstructor {
    Component m_5446_(); // getDisplayName
}
