// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.world.level.storage;

import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    public DimensionDataStorage() { }
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> p0, Supplier<T> p1, String p2) { throw new UnsupportedOperationException("not written yet"); } // computeIfAbsent(Function<CompoundTag,T> load, Supplier<T> create, String name)
}
