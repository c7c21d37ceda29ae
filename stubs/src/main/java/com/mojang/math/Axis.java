// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package com.mojang.math;

import org.joml.Quaternionf;

public interface Axis {
    Axis f_252403_ = null; // ZP?
    Axis f_252436_ = null; // YP?
    Axis f_252529_ = null; // XP?
    default Quaternionf m_252961_(float p0) { throw new UnsupportedOperationException("not written yet"); } // rotation(radians)
    default Quaternionf m_252977_(float p0) { throw new UnsupportedOperationException("not written yet"); } // rotationDegrees
}
