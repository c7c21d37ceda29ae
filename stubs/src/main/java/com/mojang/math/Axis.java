// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis: a rotation about it by an angle. */
@FunctionalInterface
public interface Axis {
    Axis f_252403_ = a -> new Quaternionf().rotationZ(a); // ZP
    Axis f_252436_ = a -> new Quaternionf().rotationY(a); // YP
    Axis f_252529_ = a -> new Quaternionf().rotationX(a); // XP
    Quaternionf m_252961_(float p0); // rotation(radians)
    default Quaternionf m_252977_(float p0) { return m_252961_(p0 * ((float) Math.PI / 180.0F)); } // rotationDegrees
}
