// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
    default List<Entity> m_45933_(Entity p0, AABB p1) { throw new UnsupportedOperationException("not written yet"); } // getEntities(Entity, AABB)
    default <T extends Entity> List<T> m_45976_(Class<T> p0, AABB p1) { throw new UnsupportedOperationException("not written yet"); } // getEntitiesOfClass(Class<T>, AABB)
    default List<Entity> m_6249_(Entity p0, AABB p1, Predicate<? super Entity> p2) { throw new UnsupportedOperationException("not written yet"); } // getEntities(Entity, AABB, Predicate)
    default <T extends Entity> List<T> m_6443_(Class<T> p0, AABB p1, Predicate<? super T> p2) { throw new UnsupportedOperationException("not written yet"); } // getEntitiesOfClass(Class<T>, AABB, Predicate)
}
