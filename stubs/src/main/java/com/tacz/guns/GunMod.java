// Stand-in for the optional gun mod (TaCZ), loaded with the launcher's --tacz: not part of the mod.
package com.tacz.guns;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.resource.index.CommonGunIndex;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The gun mod's items. One gun item serves every gun: its stack's GunId tag names the gun in the index,
 * GunCurrentAmmoCount holds the rounds left in it and HasBulletInBarrel whether one is chambered, ready to
 * fire. The ammo item is one round per item of the ammunition its AmmoId tag names.
 */
public final class GunMod {
    public static final String GUN_ID = "GunId", AMMO_COUNT = "GunCurrentAmmoCount", BARREL = "HasBulletInBarrel", AMMO_ID = "AmmoId";
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "tacz");
    public static final RegistryObject<Item> MODERN_KINETIC_GUN = ITEMS.register("modern_kinetic_gun", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> AMMO = ITEMS.register("ammo", () -> new Item(new Item.Properties()));

    private GunMod() {}

    /** The index of the gun the stack is, when it is the gun item with a known gun id. */
    public static Optional<CommonGunIndex> gunIndex(ItemStack stack) {
        if (!stack.m_150930_(MODERN_KINETIC_GUN.get()) || !stack.m_41782_() || stack.m_41783_().m_128461_(GUN_ID).isEmpty()) return Optional.empty();
        return TimelessAPI.getCommonGunIndex(new ResourceLocation(stack.m_41783_().m_128461_(GUN_ID)));
    }

    /** Rounds of the gun's ammunition the stack holds: its count when it is that ammunition, else 0. */
    public static int roundsFor(CommonGunIndex gun, ItemStack ammo) {
        return ammo.m_150930_(AMMO.get()) && ammo.m_41782_() && ammo.m_41783_().m_128461_(AMMO_ID).equals(gun.ammoId().toString()) ? ammo.m_41613_() : 0;
    }

    /** Makes a gun stack that gun (a new gun is unloaded), or an ammo stack that ammunition. */
    public static void setId(ItemStack stack, ResourceLocation id) {
        if (stack.m_150930_(AMMO.get())) {
            stack.m_41784_().m_128359_(AMMO_ID, id.toString());
            return;
        }
        if (!stack.m_150930_(MODERN_KINETIC_GUN.get())) throw new IllegalArgumentException("not a gun or ammo item: " + stack);
        if (TimelessAPI.getCommonGunIndex(id).isEmpty()) throw new IllegalArgumentException("unknown gun " + id);
        stack.m_41784_().m_128359_(GUN_ID, id.toString());
    }
}
