/*
 * Reports whether the PlayerRevive mod is present by asking Forge's mod list for its id.
 */
package com.altato.compat;

import net.minecraftforge.fml.ModList;

/**
 * Soft dependency on the PlayerRevive mod.
 */
public final class PlayerReviveCompat {
    private static final String MOD_ID = "playerrevive";

    private PlayerReviveCompat() {}

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MOD_ID);
    }
}
