/*
 * Holds a list of support entries pushed from the network side and draws each entry's text lines
 * in the world above its position. receive replaces the shared enabled flag and list, onLogout
 * clears them, and render reads them each time it is called with a pose stack and camera. render
 * skips all work while the renderer is disabled, the list is empty or there is no player.
 */
package com.altato.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.altato.network.SupportDebugPacket;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "steves_army", value = Dist.CLIENT)
public final class SupportDebugRenderer {

    private static boolean enabled;
    private static List<SupportDebugPacket.Support> supports = List.of();

    private SupportDebugRenderer() {}

    /**
     * Both fields are replaced together. List.copyOf takes an unmodifiable copy, so later changes
     * to the caller's list are not seen, and it throws on a null list or a null element.
     */
    public static void receive(boolean active, List<SupportDebugPacket.Support> entries) {
        enabled = active;
        supports = List.copyOf(entries);
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing here stops entries from one session being drawn in the next.
        receive(false, List.of());
    }

    public static void render(PoseStack poseStack, Camera camera) {
        Minecraft mc = Minecraft.m_91087_();
        if (!enabled || mc.f_91074_ == null || supports.isEmpty()) {
            return;
        }
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth testing is off so the text shows through blocks; it is turned back on once every
        // support has been drawn.
        RenderSystem.disableDepthTest();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        for (SupportDebugPacket.Support support : supports) {
            // Text floats above the support, billboarded towards the camera
            Vec3 relative = support.position().m_82520_(0.0D, 1.6D, 0.0D).m_82546_(camera.m_90583_());
            poseStack.m_85836_();
            poseStack.m_85837_(relative.f_82479_, relative.f_82480_, relative.f_82481_);
            poseStack.m_252781_(camera.m_253121_());
            poseStack.m_85841_(-0.025F, -0.025F, 0.025F);
            // Line i is placed at i * 10 text units, so each later line sits 10 units below the
            // one before, and the x offset is half the line's measured value, negated.
            for (int i = 0; i < support.lines().size(); i++) {
                String line = support.lines().get(i);
                mc.f_91062_.m_271703_(
                        line,
                        -mc.f_91062_.m_92895_(line) / 2.0F,
                        i * 10,
                        0xFFFFFFFF,
                        false,
                        poseStack.m_85850_().m_252922_(),
                        buffers,
                        Font.DisplayMode.SEE_THROUGH,
                        0x80000000,
                        15728880 // full-bright light
                );
            }
            poseStack.m_85849_();
        }
        buffers.m_109911_();
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }
}
