// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    public Tesselator() { }
    public static Tesselator m_85913_() { throw new UnsupportedOperationException("not written yet"); } // getInstance
    public void m_85914_() { throw new UnsupportedOperationException("not written yet"); } // end
    public BufferBuilder m_85915_() { throw new UnsupportedOperationException("not written yet"); } // getBuilder
}
