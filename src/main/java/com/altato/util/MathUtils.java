/*
 * Projects a world position to window coordinates by subtracting the camera position, applying the
 * context's model-view and then projection matrices, dividing by w, and scaling the result to the
 * window size. The pre-divide w is returned as depth.
 */
package com.altato.util;

import com.mojang.blaze3d.platform.Window;
import com.altato.client.WorldRenderContext;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector4f;

public class MathUtils {

    private MathUtils() {}

    public static ScreenPos worldToScreen(Vec3 worldPos, WorldRenderContext ctx) {
        Minecraft mc = Minecraft.m_91087_();
        Window window = mc.m_91268_();

        Vec3 cameraPos = ctx.camera.m_90583_();

        // A w of 1 marks a point, so the matrices' translation terms apply.
        Vector4f worldPosRel = new Vector4f(
            (float)(worldPos.f_82479_ - cameraPos.f_82479_),
            (float)(worldPos.f_82480_ - cameraPos.f_82480_),
            (float)(worldPos.f_82481_ - cameraPos.f_82481_),
            1.0f
        );

        worldPosRel.mul(ctx.modelViewMatrix);
        worldPosRel.mul(ctx.projectionMatrix);

        // Perspective divide; skipped when w is zero.
        float depth = worldPosRel.w;
        if (depth != 0.0f) {
            worldPosRel.div(depth);
        }

        // Y is negated because screen rows grow downward. For example, NDC (0, 1) maps to
        // (width/2, 0).
        float screenX = window.m_85445_() * (0.5f + worldPosRel.x * 0.5f);
        float screenY = window.m_85446_() * (0.5f - worldPosRel.y * 0.5f);

        // Depth is the pre-divide w. When it is zero, x and y are scaled undivided.
        return new ScreenPos(screenX, screenY, depth);
    }
}
