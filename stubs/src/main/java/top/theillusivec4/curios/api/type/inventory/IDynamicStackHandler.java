// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.world.item.ItemStack;

public interface IDynamicStackHandler {
    default ItemStack extractItem(int p0, int p1, boolean p2) { throw new UnsupportedOperationException("not written yet"); }
    default int getSlots() { throw new UnsupportedOperationException("not written yet"); }
    default ItemStack getStackInSlot(int p0) { throw new UnsupportedOperationException("not written yet"); }
    default boolean isItemValid(int p0, ItemStack p1) { throw new UnsupportedOperationException("not written yet"); }
    default void setStackInSlot(int p0, ItemStack p1) { throw new UnsupportedOperationException("not written yet"); }
}
