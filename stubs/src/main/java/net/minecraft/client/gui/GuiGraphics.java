// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public GuiGraphics() { }
    public int m_280056_(Font p0, String p1, int p2, int p3, int p4, boolean p5) { throw new UnsupportedOperationException("not written yet"); } // drawString(Font,String,x,y,color,shadow)
    public void m_280137_(Font p0, String p1, int p2, int p3, int p4) { throw new UnsupportedOperationException("not written yet"); } // drawCenteredString(Font,String,..)
    public PoseStack m_280168_() { throw new UnsupportedOperationException("not written yet"); } // pose
    public void m_280509_(int p0, int p1, int p2, int p3, int p4) { throw new UnsupportedOperationException("not written yet"); } // fill(x1,y1,x2,y2,color)
    public void m_280653_(Font p0, Component p1, int p2, int p3, int p4) { throw new UnsupportedOperationException("not written yet"); } // drawCenteredString(Font,Component,..)
}
