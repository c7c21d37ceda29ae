// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraft.world.entity;

/** An entity's width and height; fixed dimensions do not scale. */
public class EntityDimensions {
    public final float f_20377_; // width
    public final float f_20378_; // height
    public final boolean f_20379_; // fixed
    public EntityDimensions(float width, float height, boolean fixed) { f_20377_ = width; f_20378_ = height; f_20379_ = fixed; }
    public static EntityDimensions m_20395_(float width, float height) { return new EntityDimensions(width, height, false); } // scalable
    public static EntityDimensions m_20398_(float width, float height) { return new EntityDimensions(width, height, true); } // fixed
    public String toString() { return "EntityDimensions w=" + f_20377_ + ", h=" + f_20378_ + ", fixed=" + f_20379_; }
}
