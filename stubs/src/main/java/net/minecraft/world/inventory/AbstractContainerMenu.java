// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    public AbstractContainerMenu() { }
    protected AbstractContainerMenu(MenuType<?> p0, int p1) { }
}
