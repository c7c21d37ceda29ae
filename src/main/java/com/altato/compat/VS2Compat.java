package com.altato.compat;

import com.altato.AltaToMod;

import java.lang.reflect.Method;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;

/**
 * Soft dependency on Valkyrien Skies 2, reached by reflection.
 */
public final class VS2Compat {
    private static final String MOD_ID = "valkyrienskies";

    /** VS2's static lookup of the ship managing a position, resolved once. */
    @Nullable
    private static Method shipManagingPos;
    private static boolean resolved;

    private VS2Compat() {}

    /** True for destinations on or inside a ship-managed position. */
    public static boolean shouldRejectNavigation(Level level, BlockPos pos) {
        return getShipObjectAtBlockPos(level, pos) != null;
    }

    /** The ship managing the position, or null (always null without the mod). */
    @Nullable
    public static Object getShipObjectAtBlockPos(Level level, BlockPos pos) {
        if (!ModList.get().isLoaded(MOD_ID)) return null;
        Method lookup = lookup();
        if (lookup == null) return null;
        try {
            return lookup.invoke(null, level, pos);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    @Nullable
    private static synchronized Method lookup() {
        if (!resolved) {
            resolved = true;
            try {
                shipManagingPos = Class.forName("org.valkyrienskies.mod.common.VSGameUtilsKt")
                        .getMethod("getShipManagingPos", Level.class, BlockPos.class);
            } catch (ReflectiveOperationException e) {
                AltaToMod.LOGGER.warn("Valkyrien Skies is loaded but its ship lookup was not found", e);
            }
        }
        return shipManagingPos;
    }
}
