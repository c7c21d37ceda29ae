// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft;

public class Util {
    public Util() { }
    public static long m_137550_() { throw new UnsupportedOperationException("not written yet"); } // getMillis
}
