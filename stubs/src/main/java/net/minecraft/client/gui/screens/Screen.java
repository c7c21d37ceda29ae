// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A full-window GUI: its title, its size in GUI pixels, and its input handling (Escape closes it). */
public class Screen {
    protected final Component f_96539_; // title
    protected Minecraft f_96541_; // minecraft
    protected Font f_96547_; // font
    public int f_96543_; // width
    public int f_96544_; // height
    public Screen() { this(Component.m_237113_("")); }
    protected Screen(Component p0) { f_96539_ = p0; }
    public Component m_96636_() { return f_96539_; } // getTitle
    public final void m_6575_(Minecraft p0, int p1, int p2) { f_96541_ = p0; f_96547_ = p0.f_91062_; f_96543_ = p1; f_96544_ = p2; m_7856_(); } // init(Minecraft, width, height)
    protected void m_7856_() { } // init
    public void m_88315_(GuiGraphics p0, int p1, int p2, float p3) { } // render(GuiGraphics, mouseX, mouseY, partialTick)
    public void m_280273_(GuiGraphics p0) { p0.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010); } // renderBackground
    public boolean m_7933_(int p0, int p1, int p2) { // keyPressed
        if (p0 == 256 && m_6913_()) { m_7379_(); return true; }
        return false;
    }
    public boolean m_6375_(double p0, double p1, int p2) { return false; } // mouseClicked
    public boolean m_6348_(double p0, double p1, int p2) { return false; } // mouseReleased
    public boolean m_6913_() { return true; } // shouldCloseOnEsc
    public static boolean m_96638_() { // hasShiftDown: left or right shift held in the window
        java.util.Set<Integer> down = Minecraft.m_91087_().m_91268_().keysDown;
        return down.contains(340) || down.contains(344);
    }
    public void m_7379_() { f_96541_.m_91152_(null); } // onClose
    public void m_7861_() { } // removed
    public boolean m_7043_() { return true; } // isPauseScreen
}
