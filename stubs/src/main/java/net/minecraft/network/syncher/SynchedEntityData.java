// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.network.syncher;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    public SynchedEntityData() { }
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> p0, EntityDataSerializer<T> p1) { throw new UnsupportedOperationException("not written yet"); } // defineId(Class, EntityDataSerializer<T>)
    public <T> T m_135370_(EntityDataAccessor<T> p0) { throw new UnsupportedOperationException("not written yet"); } // get
    public <T> void m_135372_(EntityDataAccessor<T> p0, T p1) { throw new UnsupportedOperationException("not written yet"); } // define
    public <T> void m_135381_(EntityDataAccessor<T> p0, T p1) { throw new UnsupportedOperationException("not written yet"); } // set
}
