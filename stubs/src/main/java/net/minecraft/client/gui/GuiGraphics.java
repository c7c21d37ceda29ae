// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Draws the GUI in scaled pixels under its pose stack: text through the font, and filled rectangles, which it records with their screen corners. */
public class GuiGraphics {
    public record Fill(int x1, int y1, int x2, int y2, int color) { }
    /**
     * Minecraft's GuiGraphics keeps no such list; this stub records each fill here, with its
     * corners moved through the pose and rounded.
     */
    public final List<Fill> fills = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource buffers;
    private final Minecraft minecraft;
    public GuiGraphics() { this(Minecraft.m_91087_(), new MultiBufferSource.BufferSource()); }
    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource buffers) { this.minecraft = minecraft; this.buffers = buffers; }
    public int m_280056_(Font p0, String p1, int p2, int p3, int p4, boolean p5) { // drawString(Font,String,x,y,color,shadow)
        return p1 == null ? 0 : p0.m_271703_(p1, p2, p3, p4, p5, pose.m_85850_().m_252922_(), buffers, Font.DisplayMode.NORMAL, 0, 15728880);
    }
    public int m_280614_(Font p0, Component p1, int p2, int p3, int p4, boolean p5) { return m_280056_(p0, p1.getString(), p2, p3, p4, p5); } // drawString(Font,Component,x,y,color,shadow)
    public void m_280137_(Font p0, String p1, int p2, int p3, int p4) { m_280056_(p0, p1, p2 - p0.m_92895_(p1) / 2, p3, p4, true); } // drawCenteredString(Font,String,..)
    public void m_280653_(Font p0, Component p1, int p2, int p3, int p4) { m_280137_(p0, p1.getString(), p2, p3, p4); } // drawCenteredString(Font,Component,..)
    public PoseStack m_280168_() { return pose; } // pose
    public void m_280509_(int p0, int p1, int p2, int p3, int p4) { // fill(x1,y1,x2,y2,color)
        Matrix4f m = pose.m_85850_().m_252922_();
        Vector3f a = m.transformPosition(new Vector3f(Math.min(p0, p2), Math.min(p1, p3), 0.0F));
        Vector3f b = m.transformPosition(new Vector3f(Math.max(p0, p2), Math.max(p1, p3), 0.0F));
        fills.add(new Fill(Math.round(Math.min(a.x, b.x)), Math.round(Math.min(a.y, b.y)), Math.round(Math.max(a.x, b.x)), Math.round(Math.max(a.y, b.y)), p4));
        VertexConsumer out = buffers.m_6299_(new RenderType("gui", null) { });
        int[][] corners = {{p0, p1}, {p0, p3}, {p2, p3}, {p2, p1}};
        for (int[] c : corners) out.m_252986_(m, c[0], c[1], 0.0F).m_193479_(p4).m_5752_();
    }
    /**
     * Minecraft returns early for an empty stack and, after this translate, flips y and scales by
     * 16; this stub does neither.
     */
    public void m_280480_(ItemStack p0, int p1, int p2) { // renderItem(ItemStack, x, y)
        PoseStack at = new PoseStack();
        at.m_85850_().m_252922_().set(pose.m_85850_().m_252922_()).translate(p1 + 8, p2 + 8, 150);
        minecraft.m_91291_().m_269128_(p0, ItemDisplayContext.GUI, 15728880, 655360, at, buffers, null, 0);
    }
    /**
     * Minecraft also draws the damage bar and cooldown overlay here.
     */
    public void m_280370_(Font p0, ItemStack p1, int p2, int p3) { // renderItemDecorations: the stack size when more than one
        if (p1.m_41613_() > 1) { String n = String.valueOf(p1.m_41613_()); m_280056_(p0, n, p2 + 19 - 2 - p0.m_92895_(n), p3 + 6 + 3, 0xFFFFFF, true); }
    }
    public void m_280262_() { buffers.m_109911_(); } // flush
}
