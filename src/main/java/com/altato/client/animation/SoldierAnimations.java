package com.altato.client.animation;

import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;
import net.minecraft.client.animation.KeyframeAnimations;

import org.joml.Vector3f;

/** Keyframe clips for SoldierModel; bones unit, head, body, rightArm, leftArm, rightLeg, leftLeg. */
public final class SoldierAnimations {
    /** Looping idle: a slow breath in the body and head and a slight sway of the arms, 4 s a cycle. */
    public static final AnimationDefinition UNIT_IDLE = AnimationDefinition.Builder.m_232275_(4.0F).m_232274_()
            .m_232279_("body", rotation(0, 0, 0, 0, 2, 1.5f, 0, 0, 4, 0, 0, 0))
            .m_232279_("head", rotation(0, 0, 0, 0, 2, -1.5f, 0, 0, 4, 0, 0, 0))
            .m_232279_("rightArm", rotation(0, 0, 0, 0, 2, -2, 0, 2.5f, 4, 0, 0, 0))
            .m_232279_("leftArm", rotation(0, 0, 0, 0, 2, -2, 0, -2.5f, 4, 0, 0, 0))
            .m_232282_();
    /** Death falling forward and backward, 1 s each: the whole unit tips over and drops to the ground. */
    public static final AnimationDefinition UNIT_DEATH = death(1);
    public static final AnimationDefinition UNIT_DEATH_BACK = death(-1);
    /** Two hurt flinches, 1 s each: a jolt backward with the arms raised, or a twist to the side. */
    public static final AnimationDefinition UNIT_HURT = AnimationDefinition.Builder.m_232275_(1.0F)
            .m_232279_("body", rotation(0, 0, 0, 0, 0.1f, -12, 0, 0, 0.5f, 0, 0, 0))
            .m_232279_("head", rotation(0, 0, 0, 0, 0.1f, -15, 0, 0, 0.5f, 0, 0, 0))
            .m_232279_("rightArm", rotation(0, 0, 0, 0, 0.1f, -20, 0, 10, 0.5f, 0, 0, 0))
            .m_232279_("leftArm", rotation(0, 0, 0, 0, 0.1f, -20, 0, -10, 0.5f, 0, 0, 0))
            .m_232282_();
    public static final AnimationDefinition UNIT_HURT_1 = AnimationDefinition.Builder.m_232275_(1.0F)
            .m_232279_("body", rotation(0, 0, 0, 0, 0.1f, 4, 14, -6, 0.5f, 0, 0, 0))
            .m_232279_("head", rotation(0, 0, 0, 0, 0.1f, 6, -12, 0, 0.5f, 0, 0, 0))
            .m_232279_("leftArm", rotation(0, 0, 0, 0, 0.1f, -10, 0, -14, 0.5f, 0, 0, 0))
            .m_232282_();

    private SoldierAnimations() {
    }

    /** A fall forward (direction 1) or backward (-1): the unit pitches 90 degrees and sinks to lie on the ground. */
    private static AnimationDefinition death(int direction) {
        return AnimationDefinition.Builder.m_232275_(1.0F)
                .m_232279_("unit", rotation(0, 0, 0, 0, 0.6f, 90 * direction, 0, 0, 1, 90 * direction, 0, 0))
                .m_232279_("unit", new AnimationChannel(AnimationChannel.Targets.f_232250_,
                        key(0, KeyframeAnimations.m_232302_(0, 0, 0)), key(0.6f, KeyframeAnimations.m_232302_(0, -14, 0)),
                        key(1, KeyframeAnimations.m_232302_(0, -14, 0))))
                .m_232279_("rightArm", rotation(0, 0, 0, 0, 0.5f, -30, 0, 20, 1, -30, 0, 20))
                .m_232279_("leftArm", rotation(0, 0, 0, 0, 0.5f, -30, 0, -20, 1, -30, 0, -20))
                .m_232282_();
    }

    /** A rotation channel from (time, x, y, z degrees) quadruples, linear between them. */
    private static AnimationChannel rotation(float... keys) {
        Keyframe[] frames = new Keyframe[keys.length / 4];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = key(keys[i * 4], KeyframeAnimations.m_232331_(keys[i * 4 + 1], keys[i * 4 + 2], keys[i * 4 + 3]));
        }
        return new AnimationChannel(AnimationChannel.Targets.f_232251_, frames);
    }

    private static Keyframe key(float time, Vector3f value) {
        return new Keyframe(time, value, AnimationChannel.Interpolations.f_232229_);
    }
}
