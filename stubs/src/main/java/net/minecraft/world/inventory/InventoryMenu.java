// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;

public class InventoryMenu extends AbstractContainerMenu {
    public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png"); // BLOCK_ATLAS
    public InventoryMenu() { super(null, 0); } // the player's own menu has no menu type and window id 0
    public boolean m_6875_(net.minecraft.world.entity.player.Player p0) { return true; } // stillValid
    public net.minecraft.world.item.ItemStack m_7648_(net.minecraft.world.entity.player.Player p0, int p1) { return net.minecraft.world.item.ItemStack.f_41583_; } // quickMoveStack: the player's own menu has no slots here
}
