// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    void register(ResourceLocation key, V value);
    /** The value's id (a defaulted registry answers its default id for unknown values; others null). */
    ResourceLocation getKey(V value);
    /** The value at this id (a defaulted registry answers its default value for unknown ids; others null). */
    V getValue(ResourceLocation key);
}
