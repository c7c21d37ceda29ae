// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
    public ProjectileUtil() { }
    public static EntityHitResult m_37304_(Level p0, Entity p1, Vec3 p2, Vec3 p3, AABB p4, Predicate<Entity> p5) { throw new UnsupportedOperationException("not written yet"); } // getEntityHitResult(Level, Entity, Vec3 from, Vec3 to, AABB, Predicate<Entity>)
}
