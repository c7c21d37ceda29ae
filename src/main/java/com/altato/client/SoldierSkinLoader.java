package com.altato.client;

import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

/** Maps a soldier's skin value to a 64x64 player-layout texture. */
public final class SoldierSkinLoader {
    /** The game's default player skins, shipped with the game in the wide (4-pixel arm) layout. */
    private static final List<String> DEFAULT_SKINS =
            List.of("steve", "alex", "ari", "efe", "kai", "makena", "noor", "sunny", "zuri");

    private SoldierSkinLoader() {
    }

    /**
     * The texture for the skin, or null while it is unknown or not ready: a default skin's name gives the
     * game's own texture, a namespaced id ("ns:path") names a texture directly, and anything else (a
     * player name, for example) has no texture to load here.
     */
    public static ResourceLocation resolve(String skin) {
        if (skin == null || skin.isBlank()) {
            return null;
        }
        String name = skin.strip().toLowerCase(Locale.ROOT);
        if (DEFAULT_SKINS.contains(name)) {
            return new ResourceLocation("minecraft", "textures/entity/player/wide/" + name + ".png");
        }
        return name.indexOf(':') > 0 ? ResourceLocation.m_135820_(name) : null;
    }
}
