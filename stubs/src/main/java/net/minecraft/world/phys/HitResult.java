// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.phys;

public abstract class HitResult {
    public HitResult() { }
    public HitResult.Type m_6662_() { throw new UnsupportedOperationException("not written yet"); } // getType
    public Vec3 m_82450_() { throw new UnsupportedOperationException("not written yet"); } // getLocation
    public static enum Type {
        BLOCK, ENTITY, MISS;
    }
}
