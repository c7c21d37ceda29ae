// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;

public class RenderSystem {
    public RenderSystem() { }
    public static void defaultBlendFunc() { throw new UnsupportedOperationException("not written yet"); }
    public static void disableBlend() { throw new UnsupportedOperationException("not written yet"); }
    public static void disableCull() { throw new UnsupportedOperationException("not written yet"); }
    public static void disableDepthTest() { throw new UnsupportedOperationException("not written yet"); }
    public static void enableBlend() { throw new UnsupportedOperationException("not written yet"); }
    public static void enableCull() { throw new UnsupportedOperationException("not written yet"); }
    public static void enableDepthTest() { throw new UnsupportedOperationException("not written yet"); }
    public static void setShader(Supplier<ShaderInstance> p0) { throw new UnsupportedOperationException("not written yet"); }
}
