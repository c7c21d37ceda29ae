package com.altato.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.altato.combat.DetectionSystem;
import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.MachineGunnerEntity;
import com.altato.entity.SoldierEntity;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Debug overlay that draws each soldier's focused detection cone plus a faint
 * peripheral range arc.
 *
 * Drawn in world space as flat ground sectors at each SoldierEntity's feet.
 *
 * Colors: friendly soldiers = green, enemy soldiers = red. Machine gunner
 * cones get a stronger blue tint.
 *
 * No entities are spawned. The cone is built from the center plus 21 arc points,
 * drawn as a translucent TRIANGLE_FAN for fill and DEBUG_LINES for the outline,
 * arc edge line, and direction tick.
 */
public class FovConeDebugRenderer {

    /**
     * Off by default; toggled only through setEnabled.
     */
    private static boolean enabled = false;

    // ARC_SEGMENTS boundary subdivisions → ARC_SEGMENTS+1 boundary points.
    // TRIANGLE_FAN: 1 center + ARC_SEGMENTS+1 boundary = ARC_SEGMENTS+2 vertices, valid.
    private static final int ARC_SEGMENTS = 20;

    // Skip soldiers beyond 128 blocks horizontally.
    private static final double CULL_DISTANCE_SQR = 128.0 * 128.0;

    public static void setEnabled(boolean value) { enabled = value; }
    public static boolean isEnabled() { return enabled; }

    public static void render(PoseStack poseStack, Camera camera) {
        if (!enabled) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        Vec3 cam = camera.m_90583_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth testing is off so cones show through terrain; it is switched back on after the
        // loop.
        RenderSystem.disableDepthTest();
        // The shader has to match the vertex format passed to every begin call below.
        RenderSystem.setShader(GameRenderer::m_172811_);

        Tesselator tess = Tesselator.m_85913_();
        // Vertices are camera-relative, so every position below subtracts the camera position.
        Matrix4f mat = poseStack.m_85850_().m_252922_();

        for (Entity entity : mc.f_91073_.m_104735_()) {
            if (!(entity instanceof SoldierEntity soldier)) continue;

            double dx = soldier.m_20185_() - cam.f_82479_;
            double dz = soldier.m_20189_() - cam.f_82481_;
            // Culls on horizontal distance only; height difference is ignored.
            if (dx * dx + dz * dz > CULL_DISTANCE_SQR) continue;

            // Enemies red, friendlies green.
            boolean isEnemy = soldier instanceof EnemySoldierEntity;
            int r, g, b;
            if (isEnemy) {
                r = 255; g = 80; b = 80;
            } else {
                r = 90; g = 255; b = 130;
            }

            // Slight lift so the cone draws above the ground (avoid z-fight).
            double y = soldier.m_20186_() + 0.05 - cam.f_82480_;
            double cx = soldier.m_20185_() - cam.f_82479_;
            double cz = soldier.m_20189_() - cam.f_82481_;

            // Facing direction in the ground plane.
            double yawRad = Math.toRadians(-soldier.m_6080_());
            double lx = Math.sin(yawRad);
            double lz = Math.cos(yawRad);

            double range = DetectionSystem.getFocusedRangeFor(soldier);
            // The Tesselator holds one buffer at a time, so every primitive is
            // finished before the next begins. Fill is drawn first, then the outlines.
            if (soldier instanceof MachineGunnerEntity) {
                // Applied after the enemy/friendly colour, so an enemy gunner becomes (255, 80,
                // 220).
                b = 220; // slight blue tint for machine gunners
            }

            // ==== FILL: translucent TRIANGLE_FAN ====
            BufferBuilder fill = tess.m_85915_();
            fill.m_166779_(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.f_85815_);
            // The fan centre is the soldier; alpha 42 of 255 keeps the fill faint.
            fill.m_252986_(mat, (float) cx, (float) y, (float) cz).m_6122_(r, g, b, 42).m_5752_();

            double half = Math.PI * 0.25;          // half of 90 degrees
            double span = Math.PI * 0.50;          // 90 degree total
            for (int s = 0; s <= ARC_SEGMENTS; s++) {
                // Steps run from -45° to +45° in 4.5° increments; s = 10 is straight ahead.
                double off = -half + span * s / (double) ARC_SEGMENTS;
                double px = cx + rotX(lx, lz, off) * range;
                double pz = cz + rotZ(lx, lz, off) * range;
                fill.m_252986_(mat, (float) px, (float) y, (float) pz).m_6122_(r, g, b, 42).m_5752_();
            }
            // Each soldier costs three separate draw calls: fill, outline and peripheral arc.
            tess.m_85914_();

            // ==== OUTLINE: separate DEBUG_LINES buffer ====
            BufferBuilder lines = tess.m_85915_();
            lines.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);

            // Boundary edge 1: soldier -> arc start
            double a0x = cx + rotX(lx, lz, -half) * range;
            double a0z = cz + rotZ(lx, lz, -half) * range;
            line(lines, mat, cx, cz, y, a0x, a0z, r, g, b, 200);

            // Boundary edge 2: soldier -> arc end
            double a1x = cx + rotX(lx, lz, half) * range;
            double a1z = cz + rotZ(lx, lz, half) * range;
            line(lines, mat, cx, cz, y, a1x, a1z, r, g, b, 200);

            // Outer range arc edge
            double prevX = a0x, prevZ = a0z;
            // Starts at 1 because prev already holds the arc start point, giving 20 chords.
            for (int s = 1; s <= ARC_SEGMENTS; s++) {
                double off = -half + span * s / (double) ARC_SEGMENTS;
                double ax = cx + rotX(lx, lz, off) * range;
                double az = cz + rotZ(lx, lz, off) * range;
                line(lines, mat, prevX, prevZ, y, ax, az, r, g, b, 200);
                prevX = ax;
                prevZ = az;
            }

            // Clear center direction tick so the soldier's facing reads unambiguously.
            double tx = cx + lx * 1.2, tz = cz + lz * 1.2;
            // Lifted a further 0.02 above the fill, and 1.2 blocks long.
            line(lines, mat, cx, cz, y + 0.02, tx, tz, 255, 255, 255, 220);
            tess.m_85914_();

            // Peripheral 180-degree range arc (faint, no fill) in its own buffer.
            double periRange = 32.0; // radius for peripheral detection
            BufferBuilder peri = tess.m_85915_();
            peri.m_166779_(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.f_85815_);
            double pStart = -Math.PI * 0.5;
            double pSpan = Math.PI;
            prevX = cx + rotX(lx, lz, pStart) * periRange;
            prevZ = cz + rotZ(lx, lz, pStart) * periRange;
            // Only four chords, at offsets -45°, 0°, 45° and 90° from the -90° start, so the half
            // circle is coarse.
            for (int s = 2; s <= 8; s += 2) {
                double off = pStart + pSpan * s / 8.0;
                double ax = cx + rotX(lx, lz, off) * periRange;
                double az = cz + rotZ(lx, lz, off) * periRange;
                line(peri, mat, prevX, prevZ, y, ax, az, r, g, b, 55);
                prevX = ax;
                prevZ = az;
            }
            tess.m_85914_();
        }

        // This assumes depth testing was on and blending off before render was called.
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
    }

    // Emits one line segment (2 vertices) into a DEBUG_LINES buffer.
    private static void line(BufferBuilder buf, Matrix4f mat,
                             double x1, double z1, double y,
                             double x2, double z2,
                             int r, int g, int b, int a) {
        buf.m_252986_(mat, (float) x1, (float) y, (float) z1).m_6122_(r, g, b, a).m_5752_();
        buf.m_252986_(mat, (float) x2, (float) y, (float) z2).m_6122_(r, g, b, a).m_5752_();
    }

    // Rotate the view-direction vector (lx, lz) by a yaw offset (radians) about Y.
    private static double rotX(double lx, double lz, double off) {
        return lx * Math.cos(off) - lz * Math.sin(off);
    }

    private static double rotZ(double lx, double lz, double off) {
        return lx * Math.sin(off) + lz * Math.cos(off);
    }

}
