/*
 * Sets up the client side on the mod event bus. It pairs each custom entity type with a renderer
 * and binds the soldier inventory menu type to its screen. Seven friendly soldier types share
 * SoldierRenderer, three enemy types share EnemySoldierRenderer, and the target and supply pouch
 * have their own renderers. Renderers are added during the RegisterRenderers event, while the
 * menu-to-screen binding happens in the client setup event.
 */
package com.altato.client;

import com.altato.client.renderer.EnemySoldierRenderer;
import com.altato.client.renderer.SoldierRenderer;
import com.altato.client.renderer.TargetRenderer;
import com.altato.client.screen.SoldierInventoryScreen;
import com.altato.inventory.SoldierInventoryMenu;
import com.altato.registry.ModEntities;
import com.altato.registry.ModMenuTypes;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "steves_army", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Every type this mod spawns needs a renderer registered, or the client cannot draw its
        // entities.
        event.registerEntityRenderer(ModEntities.SOLDIER.get(), SoldierRenderer::new);
        event.registerEntityRenderer(ModEntities.MACHINE_GUNNER.get(), SoldierRenderer::new);
        event.registerEntityRenderer(ModEntities.SUPPORT.get(), SoldierRenderer::new);
        event.registerEntityRenderer(ModEntities.GARRISON.get(), SoldierRenderer::new);
        event.registerEntityRenderer(ModEntities.TEAM_GARRISON.get(), SoldierRenderer::new);
        event.registerEntityRenderer(ModEntities.VEHICLE_CREW.get(), SoldierRenderer::new);
        event.registerEntityRenderer(ModEntities.ANTI_TANK.get(), SoldierRenderer::new);
        event.registerEntityRenderer(ModEntities.TARGET.get(), TargetRenderer::new);
        event.registerEntityRenderer(ModEntities.ENEMY_SOLDIER.get(), EnemySoldierRenderer::new);
        event.registerEntityRenderer(ModEntities.ENEMY_VEHICLE_CREW.get(), EnemySoldierRenderer::new);
        event.registerEntityRenderer(ModEntities.ENEMY_ANTI_TANK.get(), EnemySoldierRenderer::new);
        // Supply Pouch uses the thrown-item renderer (renders the item sprite in flight).
        event.registerEntityRenderer(ModEntities.SUPPLY_POUCH.get(), ThrownItemRenderer::new);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the binding until after the parallel setup phase, so it runs on the
        // main thread. The lambda builds a SoldierInventoryScreen from the menu, player inventory
        // and title.
        event.enqueueWork(() -> MenuScreens.<SoldierInventoryMenu, SoldierInventoryScreen>m_96206_(
                ModMenuTypes.SOLDIER_INVENTORY.get(),
                (menu, playerInventory, title) -> new SoldierInventoryScreen(menu, playerInventory, title)
        ));
    }
}
