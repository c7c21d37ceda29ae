// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 f_82445_; // location
    protected HitResult(Vec3 location) { f_82445_ = location; }
    public abstract HitResult.Type m_6662_(); // getType
    public Vec3 m_82450_() { return f_82445_; } // getLocation
    public static enum Type {
        BLOCK, ENTITY, MISS;
    }
}
