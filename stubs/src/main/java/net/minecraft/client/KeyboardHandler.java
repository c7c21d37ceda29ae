// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client;

public class KeyboardHandler {
    public KeyboardHandler() { }
    public void m_90893_(long p0, int p1, int p2, int p3, int p4) { throw new UnsupportedOperationException("not written yet"); } // keyPress(long window, int key, int scancode, int action, int mods)
}
