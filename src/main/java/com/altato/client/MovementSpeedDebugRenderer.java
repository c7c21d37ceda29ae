/*
 * Draws client-side movement speed telemetry for soldiers: text labels floating above nearby
 * entries in the world, and a HUD panel with details and a history chart for the entry the player
 * aims at. Both render paths read from the shared ClientMovementSpeedDebugData.INSTANCE and return
 * early unless its renderEnabled() is true. The world path keeps entries in range, sorts them
 * nearest first and draws up to 16 label pairs. The HUD path picks one focused entry with
 * findAimedSoldier and sizes its panel to the widest text line. Logout, a client-side level unload
 * and an end-of-tick check with no level each clear that shared data.
 */
package com.altato.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.altato.network.MovementSpeedDebugPacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "steves_army", value = Dist.CLIENT)
public final class MovementSpeedDebugRenderer {
    /**
     * Range checks compare m_82557_ results against this value, which is 1024, the square of the
     * 32.0 limit that findAimedSoldier checks against a plain length.
     */
    private static final double WORLD_RANGE_SQR = 32.0 * 32.0;
    /**
     * Each labelled entry draws two billboards, so this allows at most 32 text draws per frame.
     */
    private static final int MAX_WORLD_LABELS = 16;
    // cos(15 degrees): minimum alignment between the view vector and a soldier
    private static final double AIM_DOT_THRESHOLD = 0.965925826;

    private MovementSpeedDebugRenderer() {}

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Drawing only at this stage keeps the labels from being emitted once for every stage the
        // event fires for.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            renderWorld(event.getPoseStack(), event.getCamera());
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        // The HUD is skipped when f_92062_ is set, when f_91080_ holds a value, or when f_91074_
        // or the font f_91062_ is null.
        if (mc.f_91066_.f_92062_
                || mc.f_91080_ != null
                || mc.f_91074_ == null
                || mc.f_91062_ == null) return;
        renderHud(event.getGuiGraphics());
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientMovementSpeedDebugData.INSTANCE.clear();
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Data is cleared only for a level that passes m_5776_; other unloads leave it as it is.
        if (event.getLevel().m_5776_()) {
            ClientMovementSpeedDebugData.INSTANCE.clear();
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The check runs only in the END phase, so it happens once per tick, and the snapshots are
        // dropped on every tick while f_91073_ is null.
        if (event.phase == TickEvent.Phase.END && Minecraft.m_91087_().f_91073_ == null) {
            ClientMovementSpeedDebugData.INSTANCE.clear();
        }
    }

    private static void renderWorld(PoseStack poseStack, Camera camera) {
        ClientMovementSpeedDebugData data = ClientMovementSpeedDebugData.INSTANCE;
        if (!data.renderEnabled()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_ || mc.f_91074_ == null || mc.f_91062_ == null) return;

        Vec3 cameraPos = camera.m_90583_();
        List<MovementSpeedDebugPacket.Entry> nearby = new ArrayList<>();
        // Out-of-range entries are dropped before sorting, so the sort and the label cap only see
        // entries within 32 blocks.
        for (MovementSpeedDebugPacket.Entry entry : data.freshSnapshots()) {
            if (entry.position().m_82557_(cameraPos) <= WORLD_RANGE_SQR) nearby.add(entry);
        }
        // Sorting nearest first means that when more than MAX_WORLD_LABELS entries are in range,
        // the cap keeps the closest ones.
        nearby.sort(Comparator.comparingDouble(entry -> entry.position().m_82557_(cameraPos)));

        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        int labels = 0;
        for (MovementSpeedDebugPacket.Entry entry : nearby) {
            // The post-increment makes the check see 0 to 15 for the first 16 entries and break on
            // the 17th.
            if (labels++ >= MAX_WORLD_LABELS) break;
            String identity = trim(entry.name(), 18);
            // The blocks-per-second figure is the per-tick speed times 20; for example, 0.215
            // prints as "0.22 b/t (4.3 b/s)".
            String speed = String.format(
                    "%s %.2f b/t (%.1f b/s) cap %.2f b/t peak %.2f%s",
                    identity,
                    entry.measuredSpeed(),
                    entry.measuredSpeed() * 20.0,
                    entry.appliedSpeed(),
                    entry.peakSpeed(),
                    entry.impulseBypass() ? " IMPULSE" : "");
            // Impulse bypass gives magenta. Otherwise the text is red when the measured speed
            // exceeds the cap by more than 0.035 (for example, 0.20 against a cap of 0.16 is above
            // 0.195), and green in every other case.
            int speedColor = entry.impulseBypass()
                    ? 0xFFFF55FF
                    : entry.measuredSpeed() > entry.appliedSpeed() + 0.035 ? 0xFFFF6655 : 0xFFB8F5C2;
            String owner = "owner " + trim(entry.movementOwner(), 20);
            // The owner line shares this anchor and is drawn 10 text units lower than the speed
            // line.
            Vec3 label = entry.position().m_82520_(0.0, 2.6, 0.0);
            billboard(mc.f_91062_, poseStack, cameraPos, label, speed, 0, speedColor, buffers);
            billboard(mc.f_91062_, poseStack, cameraPos, label, owner, 10, 0xFFD0D8E0, buffers);
        }
        // Called once on the shared buffer source, after all billboard calls have written into it.
        buffers.m_109911_();
    }

    private static void renderHud(net.minecraft.client.gui.GuiGraphics graphics) {
        ClientMovementSpeedDebugData data = ClientMovementSpeedDebugData.INSTANCE;
        if (!data.renderEnabled()) return;
        Minecraft mc = Minecraft.m_91087_();
        List<MovementSpeedDebugPacket.Entry> snapshots = data.freshSnapshots();
        // This is null when no entry passes the aim test, which selects the second message branch
        // below and leaves out the chart.
        MovementSpeedDebugPacket.Entry focused = findAimedSoldier(mc, snapshots);
        Font font = mc.f_91062_;
        List<String> lines = new ArrayList<>();
        lines.add("MOVEMENT SPEED DEBUG  (blocks/tick; blocks/s = x20)");
        if (snapshots.isEmpty()) {
            lines.add("Waiting for nearby soldier telemetry...");
        } else if (focused == null) {
            lines.add("No soldier within 15 degrees of aim (max 32m)");
            lines.add(snapshots.size() + " soldier snapshot(s) received");
        } else {
            lines.add(trim(focused.name(), 24) + "  #" + focused.entityId());
            lines.add(String.format(
                    "actual %.3f b/t (%.2f b/s)  avg %.3f  peak5s %.3f",
                    focused.measuredSpeed(), focused.measuredSpeed() * 20.0, focused.averageSpeed(), focused.peakSpeed()));
            lines.add(String.format(
                    "request %.3f / attr %.3f / target %.3f / cap %.3f b/t",
                    focused.requestedModifier(),
                    focused.attributeSpeed(),
                    focused.targetSpeed(),
                    focused.appliedSpeed()));
            lines.add("limit: " + trim(focused.limitingReason(), 40));
            lines.add("owner: " + trim(focused.movementOwner(), 44));
            lines.add(String.format(
                    "incoming %.3f b/t  budget %.3f spent  impulse bypass: %s",
                    focused.incomingSpeed(),
                    focused.spentBudget(),
                    focused.impulseBypass() ? "YES" : "no"));
            lines.add(String.format(
                    "cover %s  posture %s  grounded %s  collision %s",
                    trim(focused.coverState(), 12),
                    trim(focused.posture(), 12),
                    focused.onGround(),
                    focused.collision()));
        }

        // Example: a widest line of 210 pixels gives a width of 226 (at least 160). When m_85445_
        // is 200, the width is capped at 184, which is that value minus both margins.
        int margin = 8;
        int padding = 8;
        int maxWidth = Math.max(1, mc.m_91268_().m_85445_() - margin * 2);
        int width = Math.min(maxWidth, Math.max(160, lines.stream().mapToInt(font::m_92895_).max().orElse(160) + padding * 2));
        int lineHeight = font.f_92710_ + 2;
        // A 30-pixel band for the 24-pixel chart is reserved under the text only when an entry is
        // focused.
        int chartHeight = focused == null ? 0 : 30;
        int height = padding + lines.size() * lineHeight + chartHeight;
        graphics.m_280509_(margin, margin, margin + width, margin + height, 0xB010141A);
        graphics.m_280509_(margin, margin, margin + 2, margin + height, 0xFF56D6A0);
        for (int i = 0; i < lines.size(); i++) {
            int color = i == 0 ? 0xFF7FE8BC : 0xFFE8EDF2;
            // Lines wider than the panel interior, which is width minus 16, are cut by m_92834_
            // instead of overflowing the background.
            String visible = font.m_92834_(lines.get(i), Math.max(0, width - padding * 2));
            graphics.m_280056_(font, visible, margin + padding, margin + 5 + i * lineHeight, color, false);
        }
        if (focused != null) {
            // The chart is right-aligned: 102 is its 92-pixel width plus a 10-pixel gap from the
            // panel edge, and its top sits just below the last text line.
            renderHistoryChart(graphics, margin + width - 102, margin + 5 + lines.size() * lineHeight,
                    92, 24, data.recentHistory(focused.entityId()));
        }
    }

    /**
     * An entry whose soldierId matches the entity in f_91077_ and that is in range wins at once.
     * Otherwise the result is the entry whose direction from the eye (aimed 1.0 above its
     * position) has the largest dot product with the normalized look vector, with a floor of cos
     * 15°. Returns null if f_91074_ is null or nothing qualifies.
     */
    private static MovementSpeedDebugPacket.Entry findAimedSoldier(
            Minecraft mc, List<MovementSpeedDebugPacket.Entry> snapshots) {
        if (mc.f_91074_ == null) return null;
        Vec3 eye = mc.f_91074_.m_146892_();
        Vec3 look = mc.f_91074_.m_20154_().m_82541_();
        MovementSpeedDebugPacket.Entry best = null;
        // Starting at the threshold makes it the minimum, and because the test is >=, a tie goes
        // to the later entry.
        double bestDot = AIM_DOT_THRESHOLD;
        Entity hit = mc.f_91077_ instanceof EntityHitResult entityHit ? entityHit.m_82443_() : null;
        for (MovementSpeedDebugPacket.Entry entry : snapshots) {
            if (hit != null && hit.m_20148_().equals(entry.soldierId()) && entry.position().m_82557_(eye) <= WORLD_RANGE_SQR) return entry;
            Vec3 toward = entry.position().m_82520_(0.0, 1.0, 0.0).m_82546_(eye);
            double distance = toward.m_82553_();
            // The lower bound also avoids scaling by the reciprocal of a near-zero length.
            if (distance > 32.0 || distance < 0.001) continue;
            // Scaling by 1/distance makes the vector unit length, so the dot is the cosine of the
            // angle; an entry 10° off aim gives about 0.985 and passes.
            double dot = toward.m_82490_(1.0 / distance).m_82526_(look);
            if (dot >= bestDot) {
                best = entry;
                bestDot = dot;
            }
        }
        return best;
    }

    /**
     * Plots one column per sample: a 2x2 green mark for the measured speed and a 2x1 amber mark
     * for the applied cap, both on one shared scale.
     */
    private static void renderHistoryChart(
            net.minecraft.client.gui.GuiGraphics graphics, int x, int y, int width, int height,
            List<ClientMovementSpeedDebugData.SpeedSample> samples) {
        graphics.m_280509_(x, y, x + width, y + height, 0xA820272E);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, 0xFF87919B);
        Minecraft mc = Minecraft.m_91087_();
        graphics.m_280056_(mc.f_91062_, "9s actual / cap", x + 2, y, 0xFFE8EDF2, false);
        // The background, baseline and title are drawn even when there are no samples.
        if (samples.isEmpty()) return;
        double maxActual = samples.stream().mapToDouble(ClientMovementSpeedDebugData.SpeedSample::measuredSpeed).max().orElse(0.0);
        double maxCap = samples.stream().mapToDouble(ClientMovementSpeedDebugData.SpeedSample::appliedSpeed).max().orElse(0.0);
        // The top of the chart is 15% above the larger maximum, with a floor of 0.08 so near-zero
        // histories are not stretched to full height; a maximum of 0.2 gives a scale of 0.23.
        double scale = Math.max(0.08, Math.max(maxActual, maxCap) * 1.15);
        int n = samples.size();
        for (int i = 0; i < n; i++) {
            // Samples are spread over width-1 pixels, and a single sample sits at the left edge,
            // which avoids dividing by zero when n is 1.
            int px = x + (n <= 1 ? 0 : (i * (width - 1)) / (n - 1));
            // The 13 pixels subtracted leave room for the title, so a 24-pixel chart plots over 11
            // pixels.
            int h = height - 13;
            // Ratios are clamped to 1.0 to keep marks inside the box; 0.115 over 0.23 is 0.5,
            // which rounds to 6 pixels above the y+height-2 baseline.
            int ay = y + height - 2 - (int) Math.round(Math.min(1.0, samples.get(i).measuredSpeed() / scale) * h);
            int cy = y + height - 2 - (int) Math.round(Math.min(1.0, samples.get(i).appliedSpeed() / scale) * h);
            graphics.m_280509_(px, ay, px + 2, ay + 2, 0xFF68E6A0);
            graphics.m_280509_(px, cy, px + 2, cy + 1, 0xFFFFC857);
        }
    }

    /**
     * Pushes a pose, moves by the label position relative to the camera, applies the rotation from
     * m_109153_().m_253121_(), then scales by 0.025 with X and Y negated. The pose is popped at
     * the end, so each call leaves the stack as it found it.
     */
    private static void billboard(
            Font font, PoseStack poseStack, Vec3 cameraPos, Vec3 position, String text, int y, int color,
            MultiBufferSource.BufferSource buffers) {
        Minecraft mc = Minecraft.m_91087_();
        Vec3 relative = position.m_82546_(cameraPos);
        poseStack.m_85836_();
        poseStack.m_85837_(relative.f_82479_, relative.f_82480_, relative.f_82481_);
        poseStack.m_252781_(mc.f_91063_.m_109153_().m_253121_());
        poseStack.m_85841_(-0.025f, -0.025f, 0.025f);
        // Shifting left by half the text width centers the string on the anchor point.
        float centered = -font.m_92895_(text) / 2.0f;
        font.m_271703_(text, centered, y, color, false, poseStack.m_85850_().m_252922_(), buffers,
                Font.DisplayMode.NORMAL, 0, 0xF000F0);
        poseStack.m_85849_();
    }

    /**
     * Null or blank input becomes "-". Longer strings keep maxLength-3 characters plus "...", so a
     * 25-character name with a limit of 18 becomes 15 characters followed by "...".
     */
    private static String trim(String value, int maxLength) {
        if (value == null || value.isBlank()) return "-";
        return value.length() <= maxLength ? value : value.substring(0, maxLength - 3) + "...";
    }
}
