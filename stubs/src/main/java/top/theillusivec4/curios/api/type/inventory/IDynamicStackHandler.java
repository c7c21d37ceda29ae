// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.world.item.ItemStack;

/** A resizable list of item stacks, one item handler's worth of slots. */
public interface IDynamicStackHandler {
    ItemStack extractItem(int p0, int p1, boolean p2);
    int getSlots();
    ItemStack getStackInSlot(int p0);
    boolean isItemValid(int p0, ItemStack p1);
    void setStackInSlot(int p0, ItemStack p1);
}
