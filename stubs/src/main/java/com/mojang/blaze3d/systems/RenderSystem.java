// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package com.mojang.blaze3d.systems;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;

/** The render state (blend, depth test, cull, shader) and, in place of drawing, a count of the vertices drawn per kind of draw. */
public class RenderSystem {
    public static boolean blend, depthTest = true, cull = true;
    public static Supplier<ShaderInstance> shader;
    /** Vertices drawn since the last {@link #resetDrawn}, per draw kind (a render type's name, or the vertex mode). */
    public static final Map<String, Integer> DRAWN = new LinkedHashMap<>();
    public RenderSystem() { }
    public static void defaultBlendFunc() { }
    public static void disableBlend() { blend = false; }
    public static void disableCull() { cull = false; }
    public static void disableDepthTest() { depthTest = false; }
    public static void enableBlend() { blend = true; }
    public static void enableCull() { cull = true; }
    public static void enableDepthTest() { depthTest = true; }
    public static void setShader(Supplier<ShaderInstance> p0) { shader = p0; }
    /** Records one draw call of that many vertices. */
    public static void drawn(String kind, int vertices) { if (vertices > 0) DRAWN.merge(kind, vertices, Integer::sum); }
    public static void resetDrawn() { DRAWN.clear(); }
}
