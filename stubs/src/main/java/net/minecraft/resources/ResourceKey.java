// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.resources;

import net.minecraft.core.Registry;
import net.minecraft.world.level.Level;

public class ResourceKey<T> {
    public ResourceKey() { }
    public ResourceLocation m_135782_() { throw new UnsupportedOperationException("not written yet"); } // location
    public static ResourceKey<Level> m_135785_(ResourceKey<Registry<Level>> p0, ResourceLocation p1) { throw new UnsupportedOperationException("not written yet"); } // create(ResourceKey<Registry<T>>, ResourceLocation)
}
