package com.altato.item;

import com.altato.entity.EnemySoldierEntity;

import net.minecraft.world.item.Item;

/**
 * Spawns enemy soldiers with an AK-47 loadout.
 */
public class EnemySoldierSpawnEggItem extends Item {

    public EnemySoldierSpawnEggItem(Properties props) {
        super(props);
    }

    /** Gives the enemy its AK-47 loadout. */
    public static void equipAk47(EnemySoldierEntity enemy) {
        throw new UnsupportedOperationException("not written yet");
    }
}
