// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package com.mojang.blaze3d.platform;

/** The game window: 1920x1080 pixels at GUI scale 3, so the GUI is 640x360 scaled pixels. */
public class Window {
    private final int width, height;
    private final double guiScale;
    public Window() { this(1920, 1080, 3); }
    public Window(int width, int height, double guiScale) { this.width = width; this.height = height; this.guiScale = guiScale; }
    public long m_85439_() { return 1L; } // getWindow: the window handle
    /** The keys held down, as GLFW keeps them for the window (what InputConstants.isKeyDown reads). */
    public final java.util.Set<Integer> keysDown = new java.util.HashSet<>();
    public int m_85441_() { return width; } // getWidth
    public int m_85442_() { return height; } // getHeight
    public double m_85449_() { return guiScale; } // getGuiScale
    public int m_85445_() { int w = (int) (width / guiScale); return width / guiScale > w ? w + 1 : w; } // getGuiScaledWidth
    public int m_85446_() { int h = (int) (height / guiScale); return height / guiScale > h ? h + 1 : h; } // getGuiScaledHeight
}
