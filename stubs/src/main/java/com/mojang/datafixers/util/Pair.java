// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package com.mojang.datafixers.util;

public class Pair<F, S> {
    public Pair() { }
    public static <F, S> Pair<F, S> of(F p0, S p1) { throw new UnsupportedOperationException("not written yet"); }
}
