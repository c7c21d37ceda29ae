// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/** A keyed registry whose unknown keys and values fall back to the default key's entry. */
public class DefaultedRegistry<T> implements Registry<T> {
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();
    public DefaultedRegistry(String defaultKey) { this.defaultKey = new ResourceLocation(defaultKey); }
    public <V extends T> V register(ResourceLocation key, V value) {
        if (byKey.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key);
        byKey.put(key, value);
        keys.put(value, key);
        return value;
    }
    public ResourceLocation m_7981_(T p0) { return keys.getOrDefault(p0, defaultKey); } // getKey(T)
    public T m_7745_(ResourceLocation p0) { T v = p0 == null ? null : byKey.get(p0); return v != null ? v : byKey.get(defaultKey); } // get
    public boolean m_7804_(ResourceLocation p0) { return byKey.containsKey(p0); } // containsKey
}
