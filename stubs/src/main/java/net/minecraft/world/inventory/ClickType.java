// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft.world.inventory;

/** How a slot is clicked: a plain click picks up or places, a shift-click moves the stack across (the game's other kinds are not here). */
public enum ClickType {
    PICKUP, QUICK_MOVE;
}
