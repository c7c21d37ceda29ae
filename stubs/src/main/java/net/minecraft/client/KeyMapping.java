// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client;

public class KeyMapping {
    public KeyMapping() { }
    public KeyMapping(String p0, int p1, String p2) { } // (name, default key code, category)
    public void m_7249_(boolean p0) { throw new UnsupportedOperationException("not written yet"); } // setDown
    public boolean m_90830_(int p0) { throw new UnsupportedOperationException("not written yet"); } // matchesMouse
    public boolean m_90832_(int p0, int p1) { throw new UnsupportedOperationException("not written yet"); } // matches(keysym, scancode)
}
