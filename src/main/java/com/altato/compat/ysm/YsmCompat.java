package com.altato.compat.ysm;

import com.altato.entity.SoldierEntity;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/**
 * Soft dependency on YSM (Yes Steve Model). Its model screen and geo renderer belong to YSM
 * itself; no bridge to them is built here, so without YSM's side every soldier keeps the vanilla
 * model and the knife's actions do nothing.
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
        return null;
    }

    /** The soldier's owner, or a creative player, may edit its model; never without YSM. */
    public static boolean canEditModel(Player player, SoldierEntity soldier) {
        return isLoaded() && (player.m_150110_().f_35937_
                || soldier.getOwnerUUID().filter(player.m_20148_()::equals).isPresent());
    }

    /** Client side. */
    public static void disableModel(SoldierEntity soldier) {
    }

    /** Client side: asks the server to disable the soldier's model. */
    public static void requestDisableModel(SoldierEntity soldier) {
    }

    /** Client side. */
    public static void openModelScreen(SoldierEntity soldier) {
    }
}
