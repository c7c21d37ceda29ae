// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** A menu slot over one slot of an item handler: reads, writes and removals go to the handler. */
public class SlotItemHandler extends Slot {
    private static final SimpleContainer EMPTY_INVENTORY = new SimpleContainer(0);
    private final IDynamicStackHandler itemHandler;
    private final int index;
    public SlotItemHandler() { this(null, 0, 0, 0); }
    public SlotItemHandler(IDynamicStackHandler p0, int p1, int p2, int p3) {
        super(EMPTY_INVENTORY, p1, p2, p3);
        this.itemHandler = p0;
        this.index = p1;
    }
    @Override
    public ItemStack m_7993_() { return itemHandler.getStackInSlot(index); } // getItem
    @Override
    public void m_5852_(ItemStack p0) { itemHandler.setStackInSlot(index, p0); m_6654_(); } // set
    @Override
    public boolean m_5857_(ItemStack p0) { return !p0.m_41619_() && itemHandler.isItemValid(index, p0); } // mayPlace
    @Override
    public ItemStack m_6201_(int p0) { return itemHandler.extractItem(index, p0, false); } // remove
    @Override
    public boolean m_8010_(Player p0) { return !itemHandler.extractItem(index, 1, true).m_41619_(); } // mayPickup
}
