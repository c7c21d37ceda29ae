// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11681_ = SoundEvent.m_262824_(new ResourceLocation("entity.armor_stand.break")); // ARMOR_STAND_BREAK
    public static final SoundEvent f_11683_ = SoundEvent.m_262824_(new ResourceLocation("entity.armor_stand.hit")); // ARMOR_STAND_HIT
    public SoundEvents() { }
}
