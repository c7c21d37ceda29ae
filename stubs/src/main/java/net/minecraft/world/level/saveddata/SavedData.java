// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    public SavedData() { }
    public CompoundTag m_7176_(CompoundTag p0) { throw new UnsupportedOperationException("not written yet"); } // save(CompoundTag)
    public void m_77762_() { throw new UnsupportedOperationException("not written yet"); } // setDirty
}
