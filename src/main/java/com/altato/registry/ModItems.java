package com.altato.registry;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Items.
 */
public final class ModItems {

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "steves_army");

    /** A pouch whose stack carries packed contents (see PouchContainer). */
    public static final RegistryObject<Item> SUPPLY_POUCH =
            ITEMS.register("supply_pouch", () -> new Item(new Item.Properties()));

    private ModItems() {
    }
}
