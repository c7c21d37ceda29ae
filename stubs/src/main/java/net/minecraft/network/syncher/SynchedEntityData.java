// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.world.entity.Entity;

/** Per-entity data values by accessor id; ids are numbered per class, continuing from the superclasses' ids. */
public class SynchedEntityData {
    private static final Map<Class<? extends Entity>, Integer> ENTITY_ID_POOL = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();
    public SynchedEntityData(Entity entity) { this.entity = entity; }
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> p0, EntityDataSerializer<T> p1) { // defineId(Class, EntityDataSerializer<T>)
        synchronized (ENTITY_ID_POOL) {
            int id = 0;
            if (ENTITY_ID_POOL.containsKey(p0)) id = ENTITY_ID_POOL.get(p0) + 1;
            else for (Class<?> c = p0.getSuperclass(); c != null && c != Object.class; c = c.getSuperclass()) {
                Integer last = ENTITY_ID_POOL.get(c);
                if (last != null) { id = last + 1; break; }
            }
            if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
            ENTITY_ID_POOL.put(p0, id);
            return p1.m_135021_(id);
        }
    }
    public <T> void m_135372_(EntityDataAccessor<T> p0, T p1) { // define
        if (values.containsKey(p0.m_135015_())) throw new IllegalArgumentException("Duplicate id value for " + p0.m_135015_() + "!");
        values.put(p0.m_135015_(), p1);
    }
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> p0) { // get
        if (!values.containsKey(p0.m_135015_())) throw new NullPointerException("No data item for " + p0 + " on " + entity);
        return (T) values.get(p0.m_135015_());
    }
    public <T> void m_135381_(EntityDataAccessor<T> p0, T p1) { // set
        if (!Objects.equals(p1, m_135370_(p0))) values.put(p0.m_135015_(), p1);
    }
}
