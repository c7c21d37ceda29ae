// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.sounds;

public class SoundEvents {
    public static SoundEvent f_11681_; // ARMOR_STAND_BREAK?
    public static SoundEvent f_11683_; // ARMOR_STAND_HIT?
    public SoundEvents() { }
}
