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
    public static EntityHitResult m_37304_(Level p0, Entity p1, Vec3 p2, Vec3 p3, AABB p4, Predicate<Entity> p5) { // getEntityHitResult(Level, Entity, Vec3 from, Vec3 to, AABB, Predicate<Entity>): the nearest entity in the box whose box, grown by 0.3, the segment crosses
        double best = Double.MAX_VALUE;
        Entity hit = null;
        for (Entity e : p0.m_6249_(p1, p4, p5)) {
            var point = e.m_20191_().m_82400_(0.3).m_82371_(p2, p3);
            if (point.isPresent() && p2.m_82557_(point.get()) < best) { best = p2.m_82557_(point.get()); hit = e; }
        }
        return hit == null ? null : new EntityHitResult(hit);
    }
}
