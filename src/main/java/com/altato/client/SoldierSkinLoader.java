package com.altato.client;

import net.minecraft.resources.ResourceLocation;

/** Maps a soldier's skin value to a 64x64 player-layout texture. */
public final class SoldierSkinLoader {
    private SoldierSkinLoader() {
    }

    /** The texture for the skin, or null while it is unknown or not ready. */
    public static ResourceLocation resolve(String skin) {
        throw new UnsupportedOperationException("not written yet");
    }
}
