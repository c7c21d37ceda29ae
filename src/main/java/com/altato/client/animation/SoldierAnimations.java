package com.altato.client.animation;

import net.minecraft.client.animation.AnimationDefinition;

/** Keyframe clips for SoldierModel; bones unit, head, body, rightArm, leftArm, rightLeg, leftLeg. */
public final class SoldierAnimations {
    /** Looping idle. */
    public static final AnimationDefinition UNIT_IDLE = build("idle");
    /** Death falling forward and backward, 1 s each. */
    public static final AnimationDefinition UNIT_DEATH = build("death");
    public static final AnimationDefinition UNIT_DEATH_BACK = build("death_back");
    /** Two hurt flinches, 1 s each. */
    public static final AnimationDefinition UNIT_HURT = build("hurt");
    public static final AnimationDefinition UNIT_HURT_1 = build("hurt_1");

    private SoldierAnimations() {
    }

    private static AnimationDefinition build(String clip) {
        throw new UnsupportedOperationException("not written yet");
    }
}
