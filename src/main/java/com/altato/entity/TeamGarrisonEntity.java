package com.altato.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * A garrison affiliated with a scoreboard team instead of a player.
 */
public class TeamGarrisonEntity extends GarrisonEntity {

    public TeamGarrisonEntity(EntityType<? extends TeamGarrisonEntity> type, Level level) {
        super(type, level);
    }
}
