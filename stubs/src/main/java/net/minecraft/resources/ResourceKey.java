// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;

/** The id of an entry in a registry: its registry's name and its location. Keys are interned, so equal keys are the same object. */
public class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();
    private final ResourceLocation registryName;
    private final ResourceLocation location;
    public ResourceKey() { this(null, null); }
    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }
    public ResourceLocation m_135782_() { return location; } // location
    public ResourceLocation m_211136_() { return registryName; } // registry
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> p0, ResourceLocation p1) { return create(p0.location, p1); } // create(ResourceKey<Registry<T>>, ResourceLocation)
    public static <T> ResourceKey<Registry<T>> m_135788_(ResourceLocation p0) { return create(new ResourceLocation("minecraft", "root"), p0); } // createRegistryKey
    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> create(ResourceLocation registryName, ResourceLocation location) {
        return (ResourceKey<T>) VALUES.computeIfAbsent(registryName + ":" + location, k -> new ResourceKey<>(registryName, location));
    }
    @Override
    public String toString() { return "ResourceKey[" + registryName + " / " + location + "]"; }
}
