package com.altato.compat.ysm;

import com.altato.entity.SoldierEntity;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/**
 * Soft dependency on YSM (Yes Steve Model), reached by reflection.
 */
public final class YsmCompat {
    private static final String MOD_ID = "yes_steve_model";

    private YsmCompat() {}

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MOD_ID);
    }

    /** Null means the vanilla soldier model is used. */
    @Nullable
    public static ISoldierGeoRenderer createGeoRenderer(EntityRendererProvider.Context context) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean canEditModel(Player player, SoldierEntity soldier) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Client side. */
    public static void disableModel(SoldierEntity soldier) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Client side: asks the server to disable the soldier's model. */
    public static void requestDisableModel(SoldierEntity soldier) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Client side. */
    public static void openModelScreen(SoldierEntity soldier) {
        throw new UnsupportedOperationException("not written yet");
    }
}
