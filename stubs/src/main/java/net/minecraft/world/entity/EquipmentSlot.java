// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    CHEST, FEET, HEAD, LEGS, MAINHAND, OFFHAND;
    public String m_20751_() { throw new UnsupportedOperationException("not written yet"); } // getName
}
