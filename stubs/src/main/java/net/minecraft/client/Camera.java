// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/** The view: at the followed entity's eyes, turned by its yaw and pitch. */
public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float xRot, yRot;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(0.0F, 0.0F, 1.0F);
    private Entity entity;
    public Camera() { }
    /** setup(level, entity, detached, mirrored, partialTick): first person at the entity's interpolated eye position. */
    public void m_90575_(BlockGetter p0, Entity p1, boolean p2, boolean p3, float p4) {
        entity = p1;
        m_90572_(p1.f_19859_ + p4 * (p1.m_146908_() - p1.f_19859_), p1.f_19860_ + p4 * (p1.m_146909_() - p1.f_19860_));
        position = new Vec3(p1.f_19854_ + p4 * (p1.m_20185_() - p1.f_19854_), p1.f_19855_ + p4 * (p1.m_20186_() - p1.f_19855_) + p1.m_20192_(),
                p1.f_19856_ + p4 * (p1.m_20189_() - p1.f_19856_));
    }
    protected void m_90572_(float p0, float p1) { // setRotation(yRot, xRot)
        yRot = p0;
        xRot = p1;
        rotation.rotationYXZ(-p0 * ((float) Math.PI / 180.0F), p1 * ((float) Math.PI / 180.0F), 0.0F);
        forwards.set(0.0F, 0.0F, 1.0F).rotate(rotation);
    }
    public Quaternionf m_253121_() { return rotation; } // rotation
    public Vec3 m_90583_() { return position; } // getPosition
    public float m_90589_() { return xRot; } // getXRot
    public float m_90590_() { return yRot; } // getYRot
    public Vector3f m_253058_() { return forwards; } // getLookVector
    public Entity m_90592_() { return entity; } // getEntity
    public boolean m_90593_() { return entity != null; } // isInitialized
}
