package com.altato.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Assigns selected vehicle crew soldiers to the vehicle the player aims at.
 */
public class CrewAssignStickItem extends Item {

    public CrewAssignStickItem(Item.Properties properties) {
        super(properties);
    }

    /** Entity ids of the player's selected vehicle crew; empty when none is selected. */
    static List<Integer> selectedVehicleCrewIds(Player player, boolean feedback) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** The block the player aims at, or null. */
    @Nullable
    static BlockHitResult findAimHit(Player player) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Assigns the selected crew to the aimed vehicle; true when assigned. */
    static boolean tryAssign(Player player, boolean feedback) {
        throw new UnsupportedOperationException("not written yet");
    }
}
