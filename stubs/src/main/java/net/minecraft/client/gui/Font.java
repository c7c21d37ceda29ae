// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The default font: glyph advances as the game's ASCII font has them (most 6 pixels, narrow ones less), 9-pixel lines.
 * Drawing emits one quad per visible glyph and records the string with where its origin lands under the matrix.
 */
public class Font {
    public record Drawn(String text, Vector3f at, int color, DisplayMode mode) { }
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "default/0");
    public int f_92710_ = 9; // lineHeight
    /** Strings drawn since the client last cleared the list. */
    public final List<Drawn> drawn = new ArrayList<>();
    public Font() { }
    public static int advance(char c) {
        if ("!',.:;i|".indexOf(c) >= 0) return 2;
        if ("`l".indexOf(c) >= 0) return 3;
        if (" I[]t".indexOf(c) >= 0) return 4;
        if ("\"()*<>fk{}".indexOf(c) >= 0) return 5;
        return "@~".indexOf(c) >= 0 ? 7 : 6;
    }
    public int m_271703_(String p0, float p1, float p2, int p3, boolean p4, Matrix4f p5, MultiBufferSource p6, Font.DisplayMode p7, int p8, int p9) { // drawInBatch(String, float x, float y, int color, boolean shadow, Matrix4f, MultiBufferSource, DisplayMode, int bg, int light)
        if ((p3 & 0xFC000000) == 0) p3 |= 0xFF000000; // a colour with no alpha is drawn opaque
        drawn.add(new Drawn(p0, p5.transformPosition(new Vector3f(p1, p2, 0.0F)), p3, p7));
        VertexConsumer glyphs = p6.m_6299_(new RenderType(p7 == DisplayMode.SEE_THROUGH ? "text_see_through" : "text", TEXTURE) { });
        float x = p1;
        if (p8 != 0) quad(glyphs, p5, x - 1, p2 - 1, x + m_92895_(p0), p2 + f_92710_, p8, p9);
        for (char c : p0.toCharArray()) {
            if (c != ' ') quad(glyphs, p5, x, p2, x + advance(c) - 1, p2 + 8, p3, p9);
            x += advance(c);
        }
        return (int) x + (p4 ? 1 : 0);
    }
    private static void quad(VertexConsumer out, Matrix4f m, float x0, float y0, float x1, float y1, int argb, int light) {
        float[][] corners = {{x0, y0}, {x0, y1}, {x1, y1}, {x1, y0}};
        for (float[] c : corners) out.m_252986_(m, c[0], c[1], 0.0F).m_193479_(argb).m_7421_(0.0F, 0.0F).m_7120_(light & 0xFFFF, light >> 16 & 0xFFFF).m_5752_();
    }
    public String m_92834_(String p0, int p1) { // plainSubstrByWidth
        int width = 0, end = 0;
        while (end < p0.length() && (width += advance(p0.charAt(end))) <= p1) end++;
        return p0.substring(0, end);
    }
    public int m_92895_(String p0) { int w = 0; for (char c : p0.toCharArray()) w += advance(c); return w; } // width(String)
    public static enum DisplayMode {
        NORMAL, POLYGON_OFFSET, SEE_THROUGH;
    }
}
