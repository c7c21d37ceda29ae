// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

/** The game's keyed registries; vanilla entries register themselves, mod entries through their DeferredRegister. */
public class BuiltInRegistries {
    public static final DefaultedRegistry<EntityType<?>> f_256780_ = new DefaultedRegistry<>("minecraft:pig"); // ENTITY_TYPE
    public static final DefaultedRegistry<Item> f_257033_ = new DefaultedRegistry<>("minecraft:air"); // ITEM
}
