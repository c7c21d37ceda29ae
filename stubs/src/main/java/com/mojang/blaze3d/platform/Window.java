// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package com.mojang.blaze3d.platform;

public class Window {
    public Window() { }
    public int m_85445_() { throw new UnsupportedOperationException("not written yet"); } // getGuiScaledWidth
    public int m_85446_() { throw new UnsupportedOperationException("not written yet"); } // getGuiScaledHeight
}
