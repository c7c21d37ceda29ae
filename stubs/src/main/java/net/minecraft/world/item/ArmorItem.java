// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    private final EquipmentSlot slot;
    public ArmorItem(EquipmentSlot slot, Item.Properties properties) { super(properties.m_41487_(1)); this.slot = slot; }
    public EquipmentSlot m_40402_() { return slot; } // getEquipmentSlot
}
