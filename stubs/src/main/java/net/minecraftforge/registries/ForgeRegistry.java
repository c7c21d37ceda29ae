// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.ResourceLocation;

/** A registry: the game's own (items, entity types) where it has one, else values by id kept here; an id can be registered once. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final DefaultedRegistry<V> vanilla;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    public ForgeRegistry(ResourceLocation name, DefaultedRegistry<V> vanilla) {
        this.name = name;
        this.vanilla = vanilla;
    }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        if (vanilla != null) {
            vanilla.register(key, value);
            return;
        }
        if (byKey.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        byKey.put(key, value);
        keys.put(value, key);
    }

    @Override
    public synchronized ResourceLocation getKey(V value) { return vanilla != null ? vanilla.m_7981_(value) : keys.get(value); }
    @Override
    public synchronized V getValue(ResourceLocation key) { return vanilla != null ? vanilla.m_7745_(key) : byKey.get(key); }
    @Override
    public String toString() { return "Registry[" + name + "]"; }
}
