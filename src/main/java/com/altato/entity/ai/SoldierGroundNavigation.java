package com.altato.entity.ai;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.Level;

/**
 * The soldiers' path navigation. It keeps the requested speed modifier and the destination it
 * still means to reach after a failed or cleared path.
 */
public class SoldierGroundNavigation extends GroundPathNavigation {

    public SoldierGroundNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    public double getNavSpeedModifier() {
        throw new UnsupportedOperationException("not written yet");
    }

    @Nullable
    public BlockPos getRecoveryIntentTarget() {
        throw new UnsupportedOperationException("not written yet");
    }
}
