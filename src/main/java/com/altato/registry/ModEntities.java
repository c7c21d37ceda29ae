/*
 * Registers the mod's entity types under the steves_army namespace through a deferred register,
 * which must be attached to the mod event bus for the RegistryObjects to resolve. Eleven humanoid
 * types go through one helper that fixes the creature category and the 0.6 by 1.8 size. Several
 * types share a class: SOLDIER, VEHICLE_CREW and ANTI_TANK all build SoldierEntity, and the three
 * enemy types all build EnemySoldierEntity. The supply pouch is built separately as a small misc
 * entity.
 */
package com.altato.registry;

import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.GarrisonEntity;
import com.altato.entity.MachineGunnerEntity;
import com.altato.entity.SoldierEntity;
import com.altato.entity.SupplyPouchProjectile;
import com.altato.entity.SupportEntity;
import com.altato.entity.TargetEntity;
import com.altato.entity.TeamGarrisonEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Entity types. Soldiers and the target are player-sized (0.6 by 1.8 blocks).
 */
public final class ModEntities {

    /**
     * Names registered here become paths under steves_army, giving ids such as
     * steves_army:soldier.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "steves_army");

    public static final RegistryObject<EntityType<SoldierEntity>> SOLDIER =
            humanoid("soldier", SoldierEntity::new);
    public static final RegistryObject<EntityType<MachineGunnerEntity>> MACHINE_GUNNER =
            humanoid("machine_gunner", MachineGunnerEntity::new);
    public static final RegistryObject<EntityType<SupportEntity>> SUPPORT =
            humanoid("support", SupportEntity::new);
    public static final RegistryObject<EntityType<GarrisonEntity>> GARRISON =
            humanoid("garrison", GarrisonEntity::new);
    public static final RegistryObject<EntityType<TeamGarrisonEntity>> TEAM_GARRISON =
            humanoid("team_garrison", TeamGarrisonEntity::new);
    /**
     * Registered as its own type but built with SoldierEntity's constructor, so its instances are
     * SoldierEntity objects that carry the VEHICLE_CREW entity type.
     */
    public static final RegistryObject<EntityType<SoldierEntity>> VEHICLE_CREW =
            humanoid("vehicle_crew", SoldierEntity::new);
    public static final RegistryObject<EntityType<SoldierEntity>> ANTI_TANK =
            humanoid("anti_tank", SoldierEntity::new);
    public static final RegistryObject<EntityType<TargetEntity>> TARGET =
            humanoid("target", TargetEntity::new);
    public static final RegistryObject<EntityType<EnemySoldierEntity>> ENEMY_SOLDIER =
            humanoid("enemy_soldier", EnemySoldierEntity::new);
    public static final RegistryObject<EntityType<EnemySoldierEntity>> ENEMY_VEHICLE_CREW =
            humanoid("enemy_vehicle_crew", EnemySoldierEntity::new);
    public static final RegistryObject<EntityType<EnemySoldierEntity>> ENEMY_ANTI_TANK =
            humanoid("enemy_anti_tank", EnemySoldierEntity::new);
    /**
     * A 0.25-block cube in the MISC category rather than the humanoids' CREATURE category.
     */
    public static final RegistryObject<EntityType<SupplyPouchProjectile>> SUPPLY_POUCH =
            ENTITY_TYPES.register("supply_pouch", () -> EntityType.Builder
                    .<SupplyPouchProjectile>m_20704_(SupplyPouchProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F).m_20712_("supply_pouch"));

    private ModEntities() {
    }

    private static <T extends Entity> RegistryObject<EntityType<T>> humanoid(String name, EntityType.EntityFactory<T> factory) {
        // The supplier defers building the type until registration runs, and the type is built
        // with the same name string it is registered under.
        return ENTITY_TYPES.register(name, () -> EntityType.Builder.m_20704_(factory, MobCategory.CREATURE)
                .m_20699_(0.6F, 1.8F).m_20712_(name));
    }
}
