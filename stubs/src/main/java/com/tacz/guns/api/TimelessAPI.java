// Stand-in for the optional gun mod (TaCZ), loaded with the launcher's --tacz: not part of the mod.
package com.tacz.guns.api;

import com.tacz.guns.resource.index.CommonGunIndex;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** The gun mod's index of guns, by gun id (the GunId tag of a gun stack). */
public final class TimelessAPI {
    private static final ResourceLocation RIFLE_AMMO = new ResourceLocation("tacz", "762x39"), PISTOL_AMMO = new ResourceLocation("tacz", "9mm"),
            SNIPER_AMMO = new ResourceLocation("tacz", "308");
    private static final Map<ResourceLocation, CommonGunIndex> GUNS = Map.of(
            new ResourceLocation("tacz", "ak47"), new CommonGunIndex("rifle", 30, 600, 64.0, 5.0f, RIFLE_AMMO, 10, 0),
            new ResourceLocation("tacz", "glock_17"), new CommonGunIndex("pistol", 17, 400, 32.0, 4.0f, PISTOL_AMMO, 6, 0),
            new ResourceLocation("tacz", "minigun"), new CommonGunIndex("mg", 200, 1200, 80.0, 4.0f, RIFLE_AMMO, 30, 0),
            new ResourceLocation("tacz", "m700"), new CommonGunIndex("sniper", 5, 60, 128.0, 16.0f, SNIPER_AMMO, 12, 20));

    private TimelessAPI() {}

    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) {
        return Optional.ofNullable(GUNS.get(gunId));
    }
}
