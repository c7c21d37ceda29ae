// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    public Camera() { }
    public Quaternionf m_253121_() { throw new UnsupportedOperationException("not written yet"); } // rotation
    public Vec3 m_90583_() { throw new UnsupportedOperationException("not written yet"); } // getPosition
}
