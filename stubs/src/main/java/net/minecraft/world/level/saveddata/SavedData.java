// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    public SavedData() { }
    public abstract CompoundTag m_7176_(CompoundTag p0); // save(CompoundTag)
    public void m_77762_() { dirty = true; } // setDirty
    public boolean m_77764_() { return dirty; } // isDirty
}
