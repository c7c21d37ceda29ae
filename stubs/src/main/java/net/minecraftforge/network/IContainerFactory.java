// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public interface IContainerFactory<T extends AbstractContainerMenu> {
    T create(int p0, Inventory p1, FriendlyByteBuf p2);
}
