// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
    /** getEntities(Entity except, AABB, Predicate): entities whose box intersects the area, other than except. */
    List<Entity> m_6249_(Entity p0, AABB p1, Predicate<? super Entity> p2);

    default List<Entity> m_45933_(Entity p0, AABB p1) { return m_6249_(p0, p1, e -> !e.m_5833_()); } // getEntities(Entity, AABB), spectators left out
    default <T extends Entity> List<T> m_45976_(Class<T> p0, AABB p1) { return m_6443_(p0, p1, e -> !e.m_5833_()); } // getEntitiesOfClass(Class<T>, AABB)
    default <T extends Entity> List<T> m_6443_(Class<T> p0, AABB p1, Predicate<? super T> p2) { // getEntitiesOfClass(Class<T>, AABB, Predicate)
        List<T> out = new ArrayList<>();
        for (Entity e : m_6249_(null, p1, e -> p0.isInstance(e) && p2.test(p0.cast(e)))) out.add(p0.cast(e));
        return out;
    }
}
