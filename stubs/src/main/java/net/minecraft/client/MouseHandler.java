// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client;

import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

/** The cursor (window pixels) and button events: Forge's input event first, then the open screen or the key mappings. */
public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos, ypos;
    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }
    public double m_91589_() { return xpos; } // xpos
    public double m_91594_() { return ypos; } // ypos
    public double guiX() { return xpos * minecraft.m_91268_().m_85445_() / minecraft.m_91268_().m_85441_(); }
    public double guiY() { return ypos * minecraft.m_91268_().m_85446_() / minecraft.m_91268_().m_85442_(); }
    public void m_91561_(long p0, double p1, double p2) { if (p0 == minecraft.m_91268_().m_85439_()) { xpos = p1; ypos = p2; } } // onMove
    public void m_91530_(long p0, int p1, int p2, int p3) { // onPress(window, button, action, mods)
        if (p0 != minecraft.m_91268_().m_85439_() || MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(p1, p2, p3))) return;
        if (minecraft.f_91080_ != null) {
            if (p2 == 1) minecraft.f_91080_.m_6375_(guiX(), guiY(), p1);
            else minecraft.f_91080_.m_6348_(guiX(), guiY(), p1);
        } else {
            KeyMapping.set(true, p1, p2 == 1);
            if (p2 == 1) KeyMapping.click(true, p1);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(p1, p2, p3));
    }
    public void m_91526_(long p0, double p1, double p2) { // onScroll(window, xOffset, yOffset)
        if (p0 == minecraft.m_91268_().m_85439_() && minecraft.f_91080_ == null) MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(p2, guiX(), guiY()));
    }
}
