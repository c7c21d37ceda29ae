// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import org.joml.Matrix4f;

public class Font {
    public int f_92710_; // lineHeight
    public Font() { }
    public int m_271703_(String p0, float p1, float p2, int p3, boolean p4, Matrix4f p5, MultiBufferSource p6, Font.DisplayMode p7, int p8, int p9) { throw new UnsupportedOperationException("not written yet"); } // drawInBatch(String, float x, float y, int color, boolean shadow, Matrix4f, MultiBufferSource, DisplayMode, int bg, int light)
    public String m_92834_(String p0, int p1) { throw new UnsupportedOperationException("not written yet"); } // plainSubstrByWidth
    public int m_92895_(String p0) { throw new UnsupportedOperationException("not written yet"); } // width(String)
    public static enum DisplayMode {
        NORMAL, POLYGON_OFFSET, SEE_THROUGH;
    }
}
