/*
 * Wires the mod up at construction. The constructor hands the entity, item and menu registers to
 * the mod event bus, registers the common and client config specs, sets up the network channel,
 * and attaches death, server tick and command listeners to the Forge event bus. Attribute creation
 * arrives on the mod bus and gives the target and each listed soldier type a fresh attribute set.
 * Deaths on the server go to the squad manager, and at the end of every server tick four squad
 * coordinators run in a fixed order.
 */
package com.altato;

import com.altato.client.AltaToClientConfig;
import com.altato.command.ModCommands;
import com.altato.compat.curios.SoldierCurios;
import com.altato.entity.SoldierEntity;
import com.altato.entity.TargetEntity;
import com.altato.network.NetworkHandler;
import com.altato.registry.ModEntities;
import com.altato.registry.ModItems;
import com.altato.registry.ModMenuTypes;
import com.altato.sim.SimManager;
import com.altato.squad.ClearingCoordinator;
import com.altato.squad.FireTeamSuppressionTracker;
import com.altato.squad.SquadManager;
import com.altato.squad.SquadMovementCoordinator;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's entry point: registries, configs, the network channel and the listeners that no
 * {@code @Mod.EventBusSubscriber} class covers.
 */
@Mod("steves_army")
public class AltaToMod {

    public static final Logger LOGGER = LoggerFactory.getLogger(AltaToMod.class);

    /** Every soldier type shares SoldierEntity's attributes. */
    private static final List<Supplier<? extends EntityType<? extends SoldierEntity>>> SOLDIER_TYPES = List.of(
            ModEntities.SOLDIER, ModEntities.MACHINE_GUNNER, ModEntities.SUPPORT, ModEntities.GARRISON,
            ModEntities.TEAM_GARRISON, ModEntities.VEHICLE_CREW, ModEntities.ANTI_TANK,
            ModEntities.ENEMY_SOLDIER, ModEntities.ENEMY_VEHICLE_CREW, ModEntities.ENEMY_ANTI_TANK);

    public AltaToMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModEntities.ENTITY_TYPES.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModMenuTypes.MENU_TYPES.register(modBus);
        // Attribute creation is a mod-bus event, unlike the listeners below, which go on the Forge
        // bus; the event class is passed explicitly alongside the method reference.
        modBus.addListener(EventPriority.NORMAL, false, EntityAttributeCreationEvent.class, AltaToMod::onAttributes);

        // Each spec is registered under its own type, COMMON for the shared one and CLIENT for the
        // client one, so each is loaded from its own file.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, AltaToConfig.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, AltaToClientConfig.SPEC);

        NetworkHandler.register();
        // SimManager's handlers are static @SubscribeEvent methods, but the class has no
        // subscriber annotation of its own.
        MinecraftForge.EVENT_BUS.register(SimManager.class);
        SoldierCurios.init();
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ServerTickEvent.class, AltaToMod::onServerTick);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingDeathEvent.class, AltaToMod::onLivingDeath);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, RegisterCommandsEvent.class,
                event -> ModCommands.register(event.getDispatcher()));
    }

    private static void onAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.TARGET.get(), TargetEntity.createAttributes().m_22265_());
        // Each type gets its own builder from a new createAttributes() call; a soldier type left
        // out of SOLDIER_TYPES gets no attributes from this listener.
        for (Supplier<? extends EntityType<? extends SoldierEntity>> type : SOLDIER_TYPES) {
            event.put(type.get(), SoldierEntity.createAttributes().m_22265_());
        }
    }

    /** A death on the server reaches the threat intel of every squad, which keeps it as a tombstone. */
    private static void onLivingDeath(LivingDeathEvent event) {
        // A death is passed on only when m_9236_() yields a ServerLevel; that level picks the
        // SquadManager, and the dead entity's m_20148_() value is what markThreatDead receives.
        if (event.getEntity().m_9236_() instanceof ServerLevel level) SquadManager.get(level).markThreatDead(event.getEntity().m_20148_());
    }

    /** The squad coordinators run once per tick, after the levels and their entities. */
    private static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires in both the START and END phases; without this check, every
        // coordinator would run twice per tick.
        if (event.phase != TickEvent.Phase.END) return;
        // The order is fixed: clearing, then movement, then the squad manager, then suppression
        // tracking, each given the same server.
        ClearingCoordinator.tick(event.getServer());
        SquadMovementCoordinator.tick(event.getServer());
        SquadManager.tick(event.getServer());
        FireTeamSuppressionTracker.tick(event.getServer());
    }
}
