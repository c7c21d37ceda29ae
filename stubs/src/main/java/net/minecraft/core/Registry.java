// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public interface Registry<T> {
    default ResourceLocation m_7981_(EntityType<?> p0) { throw new UnsupportedOperationException("not written yet"); } // getKey(T)
}
