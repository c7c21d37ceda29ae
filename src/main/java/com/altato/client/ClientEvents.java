package com.altato.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The client's frame, tick and input hooks: the world debug views and the world-to-screen context
 * after the translucent blocks, the HUD panels and wheels after the HUD, the wheels' tick, and the
 * mouse buttons and wheel that open, confirm and page them.
 */
@Mod.EventBusSubscriber(modid = "steves_army", value = Dist.CLIENT)
public final class ClientEvents {
    private ClientEvents() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        PoseStack poseStack = event.getPoseStack();
        Camera camera = event.getCamera();
        WorldRenderContext.capture(camera, poseStack.m_85850_().m_252922_(), event.getProjectionMatrix());
        DangerMapDebugRenderer.render(poseStack, camera);
        CoverStateDebugRenderer.render(poseStack, camera);
        FovConeDebugRenderer.render(poseStack, camera);
        SupportDebugRenderer.render(poseStack, camera);
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        GuiGraphics graphics = event.getGuiGraphics();
        FireTeamHudRenderer.render(graphics);
        FireTeamSuppressionOverlay.render(graphics);
        PingWheelHandler.render(graphics);
        FormationWheelHandler.render(graphics);
        FireTeamWheelHandler.render(graphics);
        VehicleWheelRenderer.render(graphics);
        WheelInteractionController.drawHint(graphics);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        WheelInteractionController.tick();
        while (KeyBindings.SUPPRESSION_OVERLAY.m_90859_()) FireTeamSuppressionOverlay.toggle();
        PingWheelHandler.tick();
        FormationWheelHandler.tick();
        FireTeamWheelHandler.tick();
    }

    /** Wheel keys bound to mouse buttons open wheels; in CLICK mode a left click confirms the open wheel. */
    @SubscribeEvent
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        int button = event.getButton();
        boolean press = event.getAction() == 1;
        if (WheelInteractionController.isOpenerMouse(button)) {
            WheelInteractionController.setOpenerMouseDown(button, press);
            if (press) WheelInteractionController.queueMousePress(button);
            event.setCanceled(true);
        } else if (button == 0 && WheelInteractionController.isClickMode() && WheelCycleController.isAnyHoldWheelActive()) {
            if (press) WheelInteractionController.confirmClick();
            event.setCanceled(true);
        }
    }

    /** The mouse wheel turns the open ping wheel's pages instead of the hotbar. */
    @SubscribeEvent
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        if (PingWheelHandler.isWheelActive()) {
            WheelCycleController.cycle(event.getScrollDelta() > 0 ? -1 : 1);
            event.setCanceled(true);
        }
    }
}
