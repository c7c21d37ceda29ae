// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    public ArmorItem() { }
    public EquipmentSlot m_40402_() { throw new UnsupportedOperationException("not written yet"); } // getEquipmentSlot
}
