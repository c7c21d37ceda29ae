// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraftforge.items;

import net.minecraft.world.inventory.Slot;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class SlotItemHandler extends Slot {
    public SlotItemHandler() { }
    public SlotItemHandler(IDynamicStackHandler p0, int p1, int p2, int p3) { }
}
