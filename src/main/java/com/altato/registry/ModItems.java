/*
 * Declares the mod's items on one deferred register under the "steves_army" namespace, each built
 * lazily by a supplier, so no item object exists until the register runs those suppliers. The
 * RegistryObject fields are the handles other code uses to reach the built items, and they resolve
 * only after ITEMS has been registered on the mod event bus. Only the command stick gets behaviour
 * at construction: a predicate that accepts a soldier only when its owner id is present and equals
 * player.m_20148_(), so an ownerless soldier is never accepted.
 */
package com.altato.registry;

import com.altato.item.CommandStickItem;
import com.altato.item.CreativeCommandStickItem;
import com.altato.item.CrewAssignStickItem;
import com.altato.item.EnemySoldierSpawnEggItem;
import com.altato.item.RecruitItem;
import com.altato.item.SurgicalKnifeItem;
import com.altato.item.TargetSpawnEggItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Items.
 */
public final class ModItems {

    /**
     * Every entry below goes through this register, so all item ids share the "steves_army"
     * namespace.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "steves_army");

    /**
     * Each entry gets its own fresh Item.Properties inside the supplier, so no properties object
     * is shared between items.
     */
    public static final RegistryObject<Item> RECRUIT =
            ITEMS.register("recruit", () -> new RecruitItem(new Item.Properties()));
    public static final RegistryObject<Item> TARGET_SPAWN_EGG =
            ITEMS.register("target_spawn_egg", () -> new TargetSpawnEggItem(new Item.Properties()));
    public static final RegistryObject<Item> ENEMY_SOLDIER_SPAWN_EGG =
            ITEMS.register("enemy_soldier_spawn_egg", () -> new EnemySoldierSpawnEggItem(new Item.Properties()));
    /** Commands only the soldiers the player owns. */
    public static final RegistryObject<Item> COMMAND_STICK =
            ITEMS.register("command_stick", () -> new CommandStickItem(new Item.Properties(),
                    (soldier, player) -> soldier.getOwnerUUID().filter(player.m_20148_()::equals).isPresent()));
    /**
     * Unlike COMMAND_STICK, the creative variant is given no ownership predicate.
     */
    public static final RegistryObject<Item> CREATIVE_COMMAND_STICK =
            ITEMS.register("creative_command_stick", () -> new CreativeCommandStickItem(new Item.Properties()));
    public static final RegistryObject<Item> CREW_ASSIGN_STICK =
            ITEMS.register("crew_assign_stick", () -> new CrewAssignStickItem(new Item.Properties()));
    public static final RegistryObject<Item> SURGICAL_KNIFE =
            ITEMS.register("surgical_knife", () -> new SurgicalKnifeItem(new Item.Properties()));
    /** A pouch whose stack carries packed contents (see PouchContainer). */
    public static final RegistryObject<Item> SUPPLY_POUCH =
            ITEMS.register("supply_pouch", () -> new Item(new Item.Properties().m_41487_(1)));

    /**
     * Private so the class only serves as a holder of static handles.
     */
    private ModItems() {
    }
}
