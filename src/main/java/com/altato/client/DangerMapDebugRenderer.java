/*
 * Draws the danger-map debug overlay from ClientDangerMapDebugData with depth testing on and face
 * culling off. Cells are drawn as translucent 2×2 floor quads, coloured by exposure. Corridor
 * cells are drawn as blue quads. Each threat gets a vertical rod and a label. Corridor labels and
 * a stats line over the local player come last. Each geometry pass begins and ends its own buffer.
 * Each threat marker flushes its own text, while the final pass flushes all its labels at once.
 * Cull and blend are restored at the end.
 */
package com.altato.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.altato.network.DangerMapDebugPacket;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * In-world renderer for {@link ClientDangerMapDebugData} — the danger-map
 * debug overlay: per-cell danger washes (red eye-exposed, amber leg-exposed,
 * green unexposed), the corridor cells (blue, alpha by cell score), the
 * threat set (vertical rods with tag billboards), and a stats billboard over
 * the local player.
 *
 * <p>Read-only: draws from a packet payload.
 */
public final class DangerMapDebugRenderer {

    /**
     * Static-only holder; never instantiated.
     */
    private DangerMapDebugRenderer() {
    }

    public static void render(PoseStack poseStack, Camera camera) {
        if (!ClientDangerMapDebugData.INSTANCE.renderEnabled()) return;
        Minecraft mc = Minecraft.m_91087_();
        // The stats billboard needs the player position, so nothing is drawn until both a player
        // and a world exist.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        Vec3 cam = camera.m_90583_();

        // The shader is set once here and serves the quad passes and every threat rod.
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        // Unlike the cover overlay, depth testing stays on, so the washes and rods are hidden
        // behind terrain. It is left enabled after the method returns.
        RenderSystem.enableDepthTest();

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buf = tesselator.m_85915_();

        // Pass 1 — danger wash quads (slightly raised, depth-tested).
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        for (var cell : ClientDangerMapDebugData.INSTANCE.cells()) {
            // Unpacks the cell's packed position into block coordinates.
            BlockPos p = BlockPos.m_122022_(cell.packedPos());
            if (cell.eyeExposed()) {
                // Alpha scales from 0.10 to 0.40 over scores 0–100. For example, score 50 gives
                // 0.25, which becomes 63 after the ×255 cast. Scores outside 0–100 go beyond that
                // range.
                float a = (float) (0.10 + 0.30 * cell.score() / 100.0);
                color(buf, matrix, cam, p, 255, 60, 40, a);
            } else if (cell.legExposed()) {
                // Leg-exposed and unexposed cells use a fixed alpha of 0.22 (56) and 0.07 (17), so
                // the score does not affect them.
                color(buf, matrix, cam, p, 255, 170, 60, 0.22f);
            } else {
                color(buf, matrix, cam, p, 80, 255, 140, 0.07f);
            }
        }
        tesselator.m_85914_();

        // Pass 2 — corridor cells (blue, intensity by cell score).
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        for (var corr : ClientDangerMapDebugData.INSTANCE.corridors()) {
            for (var cell : corr.cells()) {
                BlockPos p = BlockPos.m_122022_(cell.packedPos());
                // Uses the same 0.10–0.40 ramp as the eye-exposed cells, but in float arithmetic.
                float a = 0.10f + 0.30f * (cell.score() / 100f);
                color(buf, matrix, cam, p, 60, 140, 255, a);
            }
        }
        tesselator.m_85914_();

        // Pass 3 — threat markers as short vertical rods + tag billboards.
        for (var threat : ClientDangerMapDebugData.INSTANCE.threats()) {
            // Each marker begins, ends and flushes its own buffers, so this loop must run after
            // the quad buffer has been ended.
            renderThreatMarker(poseStack, cam, threat);
        }

        // Pass 4 — corridor labels + stats billboard over the player.
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        for (var corr : ClientDangerMapDebugData.INSTANCE.corridors()) {
            // Example: weight 3.25 and 14 cells give "corridor w=3.2 (14 cells)" or "w=3.3",
            // depending on the formatter's rounding. The label floats 1.2 blocks above the target.
            String text = "corridor w=" + String.format("%.1f", corr.weight())
                    + " (" + corr.cells().size() + " cells)";
            billboard(mc.f_91062_, poseStack, cam,
                    Vec3.m_82528_(corr.target()).m_82520_(0, 1.2, 0), text, 0xFF70B0FF, buffers);
        }
        var stats = ClientDangerMapDebugData.INSTANCE.stats();
        Vec3 playerTop = mc.f_91074_.m_20182_().m_82520_(0, 3.1, 0);
        // Example: "dangermap: sent 120 | baked 80 | threats 3 | rays 40/64t | surfMiss 2", shown
        // 3.1 blocks above the player.
        String statsLine = "dangermap: sent " + stats.cells() + " | baked " + stats.bakedCells()
                + " | threats " + stats.threats() + " | rays " + stats.raysLastTick()
                + "/" + stats.rayBudget() + "t | surfMiss " + stats.surfaceMiss();
        billboard(mc.f_91062_, poseStack, cam, playerTop, statsLine, 0xFFE0E0E0, buffers);
        buffers.m_109911_();

        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /** Single wash quad at the cell's column; verts ride a hair above the
     *  floor so depth testing doesn't z-fight the terrain. */
    private static void color(BufferBuilder buf, Matrix4f matrix, Vec3 cam,
                               BlockPos p, int r, int g, int b, float alpha) {
        // Starts the quad at the block's minimum corner. For example, block x=10 with camera
        // x=10.5 gives x0=-0.5 and x1=1.5.
        float x0 = (float) (p.m_123341_() - cam.f_82479_);
        float y = (float) (p.m_123342_() + 0.05 - cam.f_82480_);
        float z0 = (float) (p.m_123343_() - cam.f_82481_);
        // Each quad spans two blocks along x and z, not one.
        float x1 = x0 + 2f, z1 = z0 + 2f;
        // The float alpha is truncated to 0–255. For example, 0.40 becomes 102.
        int a = (int) (alpha * 255);
        // Four vertices per quad in QUADS mode; the order walks the rectangle's corners in
        // sequence.
        buf.m_252986_(matrix, x0, y, z0).m_6122_(r, g, b, a).m_5752_();
        buf.m_252986_(matrix, x0, y, z1).m_6122_(r, g, b, a).m_5752_();
        buf.m_252986_(matrix, x1, y, z1).m_6122_(r, g, b, a).m_5752_();
        buf.m_252986_(matrix, x1, y, z0).m_6122_(r, g, b, a).m_5752_();
    }

    private static void renderThreatMarker(PoseStack poseStack, Vec3 cam,
                                            DangerMapDebugPacket.Threat threat) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91062_ == null) return;
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buf = tesselator.m_85915_();
        buf.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);
        // The rod is 1.2 blocks tall, rising straight up from the threat position.
        float x = (float) (threat.pos().f_82479_ - cam.f_82479_);
        float y0 = (float) (threat.pos().f_82480_ - cam.f_82480_);
        float y1 = y0 + 1.2f;
        int rgb = threat.hardTarget() ? 0xFFFF3030 : 0xFFFF8030; // red hard / orange otherwise
        buf.m_252986_(matrix, x, y0, (float) (threat.pos().f_82481_ - cam.f_82481_)).m_193479_(rgb).m_5752_();
        buf.m_252986_(matrix, x, y1, (float) (threat.pos().f_82481_ - cam.f_82481_)).m_193479_(rgb).m_5752_();
        tesselator.m_85914_();

        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        // Example: a hard target of weight 2.0 gives "HARD threat w=2.0", drawn 1.4 blocks up,
        // just above the rod top.
        String text = (threat.hardTarget() ? "HARD " : "") + "threat w="
                + String.format("%.1f", threat.weight());
        billboard(mc.f_91062_, poseStack, cam, threat.pos().m_82520_(0, 1.4, 0), text,
                threat.hardTarget() ? 0xFFFF5050 : 0xFFFFA050, buffers);
        buffers.m_109911_();
    }

    private static void billboard(Font font, PoseStack poseStack, Vec3 cam, Vec3 pos,
                                   String text, int color, MultiBufferSource.BufferSource buffers) {
        Minecraft mc = Minecraft.m_91087_();
        Vec3 rel = pos.m_82546_(cam);
        poseStack.m_85836_();
        poseStack.m_85837_(rel.f_82479_, rel.f_82480_, rel.f_82481_);
        poseStack.m_252781_(mc.f_91063_.m_109153_().m_253121_());
        // The scale is slightly larger than the cover overlay's 0.02, so these labels read bigger.
        // The negative x and y axes flip the glyphs upright.
        poseStack.m_85841_(-0.025f, -0.025f, 0.025f);
        float x = -font.m_92895_(text) / 2f;
        font.m_271703_(text, x, 0f, color, false, poseStack.m_85850_().m_252922_(),
                buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        poseStack.m_85849_();
    }
}
