/*
 * Draws an in-world debug overlay for each soldier whose cover-state snapshot is still fresh,
 * using the snapshots held in ClientCoverStateDebugData. render returns early when the overlay is
 * disabled, there are no snapshots, or the client has no player or font. Otherwise it runs two
 * passes with blending on and depth testing off. First, every snapshot's markers go into one
 * DEBUG_LINES buffer that is drawn once. Then each snapshot's text card is queued into the shared
 * buffer source, which is flushed once. The string builders format the card rows, and stateColor
 * chooses the colour of the first row.
 */
package com.altato.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.altato.network.CoverStateDebugPacket;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * In-world renderer for {@link ClientCoverStateDebugData}: a live billboard
 * over each debugged soldier (state / posture / pipeline / failure counters)
 * plus decision-geometry markers (MG hold anchor, suppression center,
 * relocation destination) drawn as line crosses.
 *
 * <p>Read-only: draws from a packet payload.
 */
public final class CoverStateDebugRenderer {

    /**
     * Static-only holder; never instantiated.
     */
    private CoverStateDebugRenderer() {
    }

    /**
     * RGB components (0–255) for line markers; line() always adds full alpha 255.
     */
    private static final int[] ANCHOR_COLOR    = {0x40, 0xE0, 0xFF};
    private static final int[] SUPCENTER_COLOR = {0xFF, 0x8C, 0x00};
    private static final int[] RELOC_COLOR     = {0xFF, 0x40, 0xFF};

    /**
     * ARGB text colours for billboard rows; the top byte 0xFF makes them opaque.
     */
    private static final int GREEN  = 0xFF50FF50;
    private static final int YELLOW = 0xFFFFD040;
    private static final int RED    = 0xFFFF5050;
    private static final int GRAY   = 0xFFB0B0B0;

    /**
     * Call order matters: the line buffer must be ended before the text pass starts, and the depth
     * and blend state set here is restored only at the end of this method.
     */
    public static void render(PoseStack poseStack, Camera camera) {
        if (!ClientCoverStateDebugData.INSTANCE.renderEnabled()) return;
        // Stale snapshots are assumed to be filtered out by freshSnapshots, so an empty list draws
        // nothing and changes no render state.
        List<CoverStateDebugPacket> snapshots = ClientCoverStateDebugData.INSTANCE.freshSnapshots();
        if (snapshots.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91062_ == null) return;
        Vec3 cameraPos = camera.m_90583_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth testing is off for both passes, so markers and cards show through terrain.
        RenderSystem.disableDepthTest();

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder buffer = tesselator.m_85915_();
        RenderSystem.setShader(GameRenderer::m_172811_);
        // Only one begin/end pair covers every snapshot's lines, so renderMarkers must add
        // vertices only and never end the buffer.
        buffer.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);

        // Pass 1 — all lines in one buffer (crosses + anchor ladders + links).
        for (CoverStateDebugPacket snapshot : snapshots) {
            // All lines reuse the pose's current matrix; positions are made camera-relative inside
            // line().
            renderMarkers(buffer, poseStack.m_85850_().m_252922_(), cameraPos, snapshot);
        }
        tesselator.m_85914_();

        // Pass 2 — billboard text.
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        for (CoverStateDebugPacket snapshot : snapshots) {
            renderCard(mc.f_91062_, poseStack, cameraPos, snapshot, buffers);
        }
        // Flushing once after the loop draws all card rows together; without it, the queued text
        // would never be submitted here.
        buffers.m_109911_();

        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    // ── Line markers ──────────────────────────────────────────────────────

    private static void renderMarkers(BufferBuilder buffer, Matrix4f matrix, Vec3 cameraPos,
                                       CoverStateDebugPacket snapshot) {
        // The soldier position is the start point of the anchor and relocation links.
        Vec3 pos = snapshot.soldierPos();
        // MG markers appear only while the MG pipeline flag is set, even if an anchor or centre is
        // present.
        if (snapshot.mgPipeline()) {
            Vec3 anchor = snapshot.mgAnchor();
            if (anchor != null) {
                // Three marks per anchor: a link from the soldier, a cross of half-size 0.5, and a
                // 1.4-block vertical post.
                line(buffer, matrix, cameraPos, pos, anchor,
                        ANCHOR_COLOR[0], ANCHOR_COLOR[1], ANCHOR_COLOR[2]);
                cross(buffer, matrix, cameraPos, anchor, 0.5,
                        ANCHOR_COLOR[0], ANCHOR_COLOR[1], ANCHOR_COLOR[2]);
                line(buffer, matrix, cameraPos, anchor, anchor.m_82520_(0, 1.4, 0),
                        ANCHOR_COLOR[0], ANCHOR_COLOR[1], ANCHOR_COLOR[2]);
            }
            Vec3 suppressionCenter = snapshot.suppressionCenter();
            if (suppressionCenter != null) {
                cross(buffer, matrix, cameraPos, suppressionCenter, 0.6,
                        SUPCENTER_COLOR[0], SUPCENTER_COLOR[1], SUPCENTER_COLOR[2]);
            }
        }
        // Relocation gets a taller 2.2-block post so it stands out from the 1.4-block anchor post.
        // It is drawn only when a centre exists and the type is not "NONE", the same rule
        // pipelineLine uses for its "@x,z" suffix.
        Vec3 relocCenter = snapshot.relocCenter();
        if (relocCenter != null && !"NONE".equals(snapshot.relocType())) {
            line(buffer, matrix, cameraPos, pos, relocCenter,
                    RELOC_COLOR[0], RELOC_COLOR[1], RELOC_COLOR[2]);
            cross(buffer, matrix, cameraPos, relocCenter, 0.6,
                    RELOC_COLOR[0], RELOC_COLOR[1], RELOC_COLOR[2]);
            line(buffer, matrix, cameraPos, relocCenter, relocCenter.m_82520_(0, 2.2, 0),
                    RELOC_COLOR[0], RELOC_COLOR[1], RELOC_COLOR[2]);
        }
    }

    // ── Billboard card (text rows over the soldier) ───────────────────────

    private static void renderCard(Font font, PoseStack poseStack, Vec3 cameraPos,
                                    CoverStateDebugPacket snapshot,
                                    MultiBufferSource.BufferSource buffers) {
        // Rows hang downward from 3.1 blocks above the soldier. Each yOffset below is relative to
        // this point, so a row at -0.25 sits at 2.85.
        Vec3 base = snapshot.soldierPos().m_82520_(0, 3.1, 0);

        // Row 1 — role + states + posture + pinned flag.
        billboard(font, poseStack, cameraPos, base, stateLine(snapshot),
                stateColor(snapshot), buffers, 0.0);

        // Row 2 — decision counters (brighter while cover is wanted).
        billboard(font, poseStack, cameraPos, base, countersLine(snapshot),
                snapshot.wantCover() ? 0xFFE0E0E0 : GRAY, buffers, -0.25);

        // Row 3 — pipeline + relocation.
        billboard(font, poseStack, cameraPos, base, pipelineLine(snapshot),
                GRAY, buffers, -0.5);

        // Row 4 — FOLLOW blocker (conditional).
        if (!snapshot.followBlockedBy().isEmpty()) {
            // Beyond 20 blocks from the owner, the FOLLOW row turns red instead of yellow.
            // stateColor uses the same threshold.
            boolean stranded = snapshot.ownerDist() > 20f;
            billboard(font, poseStack, cameraPos, base,
                    String.format("FOLLOW blocked-by=%s (%.0fm)",
                            snapshot.followBlockedBy(), snapshot.ownerDist()),
                    stranded ? RED : YELLOW, buffers, -0.75);
        }
        // Row 4.5 — travel, conditional: only while traveling, crawling, a crawl
        // site is here, or at least one reroute was served.
        if (snapshot.traveling() || snapshot.travelCrawl()
                || snapshot.crawlHidesHere() || snapshot.travelReroutesServed() > 0) {
            // Drawn at -1.25, which places it below the MG row at -1.0 when both are shown.
            billboard(font, poseStack, cameraPos, base, travelLine(snapshot),
                    snapshot.travelCrawl() ? YELLOW : GRAY, buffers, -1.25);
        }
        // Row 5 — MG pipeline (conditional).
        if (snapshot.mgPipeline()) {
            billboard(font, poseStack, cameraPos, base, mgLine(snapshot),
                    GRAY, buffers, -1.0);
        }
        // Row 6 — fire gate (conditional).
        if (!snapshot.fireGate().isEmpty()) {
            // Drawn at -1.5, the lowest offset, so it sits under every other row.
            billboard(font, poseStack, cameraPos, base,
                    "FIRE " + snapshot.fireGate(), YELLOW, buffers, -1.5);
        }
    }

    /**
     * Example: role "MACHINE_GUNNER", states IN_COVER/PEEK and mode HOLD give "MG IN_COVER/PEEK
     * HOLD" followed by the posture segment and the optional EMR and PINNED flags.
     */
    private static String stateLine(CoverStateDebugPacket snapshot) {
        return shortRole(snapshot.role())
                + " " + snapshot.coverState() + "/" + snapshot.peekState()
                + " " + snapshot.squadMode()
                + postureSegment(snapshot)
                + (snapshot.emergencyPosture() ? " EMR" : "")
                + (snapshot.pinned() ? " PINNED" : "");
    }

    // Cover type with " h=<height>" when known, then the posture, with a
    // "(low)" suffix on a low crouch.
    private static String postureSegment(CoverStateDebugPacket snapshot) {
        // Starts with a space so the segment joins straight onto the squad mode.
        StringBuilder seg = new StringBuilder(" ");
        if (snapshot.currentCoverType() != null && !snapshot.currentCoverType().isEmpty()) {
            seg.append(snapshot.currentCoverType());
            // A negative height means unknown and is left out. For example, 1.25 prints as "
            // h=1.3", and 0 still prints.
            if (snapshot.currentCoverHeight() >= 0f) {
                seg.append(String.format(" h=%.1f", snapshot.currentCoverHeight()));
            }
            seg.append(' ');
        }
        seg.append(snapshot.posture());
        if (snapshot.lowCrouching()) {
            seg.append("(low)");
        }
        return seg.toString();
    }

    /**
     * Travel row: "TRAVEL" while traveling, else "travel"; " CRAWL+" / " CRAWL?"
     * while crawling (+ when the crawl site hides here), " crawlHides" when only
     * the crawl site hides here; always followed by " rr=N" reroutes served.
     */
    private static String travelLine(CoverStateDebugPacket snapshot) {
        StringBuilder line = new StringBuilder(snapshot.traveling() ? "TRAVEL" : "travel");
        if (snapshot.travelCrawl()) {
            // Prints "+" when the crawl site hides here and "?" otherwise. For example, crawling
            // without a hiding site and with 2 reroutes gives "travel CRAWL? rr=2".
            line.append(" CRAWL").append(snapshot.crawlHidesHere() ? '+' : '?');
        } else if (snapshot.crawlHidesHere()) {
            line.append(" crawlHides");
        }
        line.append(" rr=").append(snapshot.travelReroutesServed());
        return line.toString();
    }

    /**
     * Example output: "sup=0.35 want=Y(reason) cd=5 seek=10/40 stuck=0/20 f=1 bl=2/30s". The cd,
     * np and exh parts appear only when positive.
     */
    private static String countersLine(CoverStateDebugPacket snapshot) {
        StringBuilder line = new StringBuilder();
        line.append(String.format("sup=%.2f", snapshot.suppressionLevel()));
        line.append(snapshot.wantCover()
                ? " want=Y(" + snapshot.wantCoverReason() + ")"
                : " want=N");
        // A zero or negative cooldown is left out rather than shown as cd=0.
        if (snapshot.goalCooldown() > 0) {
            line.append(" cd=").append(snapshot.goalCooldown());
        }
        line.append(String.format(" seek=%d/%d stuck=%d/%d",
                snapshot.seekingTicks(), snapshot.seekingTimeout(),
                snapshot.stuckTicks(), snapshot.maxStuckTicks()));
        // Failure-streak counters, shown only when non-zero.
        if (snapshot.noProgressTicks() > 0) {
            line.append(" np=").append(snapshot.noProgressTicks());
        }
        if (snapshot.searchExhaustionTicks() > 0) {
            line.append(" exh=").append(snapshot.searchExhaustionTicks());
        }
        line.append(String.format(" f=%d bl=%d/%ds",
                snapshot.failedSearches(), snapshot.blacklistSize(),
                snapshot.blacklistClearInSec()));
        return line.toString();
    }

    private static String pipelineLine(CoverStateDebugPacket snapshot) {
        StringBuilder line = new StringBuilder();
        // With a search pending, shows "q=<mode> pend"; otherwise shows "q-idle".
        line.append(snapshot.searchPending() ? "q=" + snapshot.queuedMode() + " pend" : "q-idle");
        if (snapshot.schedulerPending() > 0) {
            line.append(" sched=").append(snapshot.schedulerPending());
        }
        line.append(" reloc=").append(snapshot.relocType());
        if (snapshot.relocCenter() != null && !"NONE".equals(snapshot.relocType())) {
            line.append('@').append(shortPos(snapshot.relocCenter()));
        }
        // Backoff prints only when positive, for example " b=12".
        if (snapshot.relocBackoffTicks() > 0) {
            line.append(" b=").append(snapshot.relocBackoffTicks());
        }
        return line.toString();
    }

    private static String mgLine(CoverStateDebugPacket snapshot) {
        StringBuilder line = new StringBuilder();
        Vec3 anchor = snapshot.mgAnchor();
        // Anchor age prints as ticks with a "t" suffix, for example "anchor@10,-4 37t"; a "-"
        // suffix marks an absent value.
        if (anchor != null) {
            line.append("anchor@").append(shortPos(anchor))
                    .append(' ').append(snapshot.mgAnchorAgeTicks()).append('t');
        } else {
            line.append("anchor-");
        }
        Vec3 suppressionCenter = snapshot.suppressionCenter();
        if (suppressionCenter != null) {
            line.append(" supC@").append(shortPos(suppressionCenter));
            int fresh = snapshot.supCenterFreshTicks();
            // A negative freshness count is shown as " stale" instead of a number.
            line.append(fresh >= 0 ? " f=" + fresh : " stale");
        } else {
            line.append(" supC-");
        }
        Vec3 lane = snapshot.laneTarget();
        if (lane != null) {
            line.append(" lane@").append(shortPos(lane));
        }
        return line.toString();
    }

    /**
     * Red takes priority over yellow, which takes priority over green.
     */
    private static int stateColor(CoverStateDebugPacket snapshot) {
        // Looping counts only in SEEKING_COVER. The halves use integer division: with
        // maxStuckTicks 5, the threshold is 2, so stuckTicks 3 is already red. Two or more failed
        // searches, or any exhaustion ticks, also give red.
        boolean looping = "SEEKING_COVER".equals(snapshot.coverState())
                && (snapshot.stuckTicks() > snapshot.maxStuckTicks() / 2
                || snapshot.searchExhaustionTicks() > 0
                || snapshot.failedSearches() >= 2);
        // A stranded FOLLOW is red on its own.
        boolean followStranded = !snapshot.followBlockedBy().isEmpty() && snapshot.ownerDist() > 20f;
        if (looping || followStranded) return RED;
        // With seekingTimeout 40, seekingTicks 21 or more gives yellow, as does any positive
        // cooldown or the pinned flag.
        boolean elevated = snapshot.seekingTicks() > snapshot.seekingTimeout() / 2
                || snapshot.goalCooldown() > 0
                || snapshot.pinned();
        if (elevated) return YELLOW;
        return GREEN;
    }

    /**
     * Unlisted roles pass through unchanged. A null role would throw in the string switch.
     */
    private static String shortRole(String role) {
        return switch (role) {
            case "MACHINE_GUNNER" -> "MG";
            case "SUPPORT" -> "SUP";
            case "ANTI_TANK" -> "AT";
            case "VEHICLE_CREW" -> "CREW";
            default -> role;
        };
    }

    /**
     * Floors the values rather than truncating them, so x=-0.5 becomes -1. Only x and z are
     * printed, with height left out.
     */
    private static String shortPos(Vec3 pos) {
        return (int) Math.floor(pos.f_82479_) + "," + (int) Math.floor(pos.f_82481_);
    }

    // ── Primitives (camera-relative debug lines) ──────────────────────────

    private static void cross(BufferBuilder buffer, Matrix4f matrix, Vec3 cameraPos,
                               Vec3 center, double size, int r, int g, int b) {
        // Three axis-aligned segments through the centre, each 2*size long. For example, size 0.6
        // spans 1.2 blocks per axis.
        line(buffer, matrix, cameraPos, center.m_82520_(-size, 0, 0), center.m_82520_(size, 0, 0), r, g, b);
        line(buffer, matrix, cameraPos, center.m_82520_(0, -size, 0), center.m_82520_(0, size, 0), r, g, b);
        line(buffer, matrix, cameraPos, center.m_82520_(0, 0, -size), center.m_82520_(0, 0, size), r, g, b);
    }

    /**
     * Adds exactly two vertices, which the DEBUG_LINES mode pairs into one segment, so callers
     * must keep the vertex count even.
     */
    private static void line(BufferBuilder buffer, Matrix4f matrix, Vec3 cameraPos,
                              Vec3 from, Vec3 to, int r, int g, int b) {
        // Subtracting the camera position keeps coordinates small before the narrowing to float,
        // which limits precision loss far from the origin.
        Vec3 fromRel = from.m_82546_(cameraPos);
        Vec3 toRel = to.m_82546_(cameraPos);
        buffer.m_252986_(matrix, (float) fromRel.f_82479_, (float) fromRel.f_82480_, (float) fromRel.f_82481_)
                .m_6122_(r, g, b, 255).m_5752_();
        buffer.m_252986_(matrix, (float) toRel.f_82479_, (float) toRel.f_82480_, (float) toRel.f_82481_)
                .m_6122_(r, g, b, 255).m_5752_();
    }

    /**
     * Billboards {@code text} over {@code basePosition} (+{@code yOffset} blocks),
     * always readable from {@code cameraPos}.
     */
    private static void billboard(Font font, PoseStack poseStack, Vec3 cameraPos, Vec3 basePosition,
                                   String text, int color, MultiBufferSource.BufferSource buffers,
                                   double yOffset) {
        Minecraft mc = Minecraft.m_91087_();
        // Converts to a camera-relative position, matching the coordinates the line pass uses.
        Vec3 relative = basePosition.m_82520_(0, yOffset, 0).m_82546_(cameraPos);

        // Each push here must be matched by the pop at the end, so the caller's pose is left
        // unchanged for the next row.
        poseStack.m_85836_();
        poseStack.m_85837_(relative.f_82479_, relative.f_82480_, relative.f_82481_);
        // The rotation turns the text plane to face the camera.
        poseStack.m_252781_(mc.f_91063_.m_109153_().m_253121_());
        // The negative x and y scale flips the text's downward-growing glyph axes to match world
        // up. At 0.02, each font unit becomes 0.02 blocks.
        poseStack.m_85841_(-0.02f, -0.02f, 0.02f);
        // Starts at minus half the text width so the row is centred over the anchor point.
        float x = -font.m_92895_(text) / 2f;
        font.m_271703_(text, x, 0f, color, false, poseStack.m_85850_().m_252922_(),
                buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
        poseStack.m_85849_();
    }
}
