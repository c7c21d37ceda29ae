// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft;

public class Util {
    public Util() { }
    /** Milliseconds of a monotonic clock (not the wall clock). */
    public static long m_137550_() { return System.nanoTime() / 1_000_000L; } // getMillis
}
