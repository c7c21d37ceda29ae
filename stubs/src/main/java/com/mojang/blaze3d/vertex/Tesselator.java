// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

/** The one immediate-mode buffer: begin on its builder, add vertices, then end draws them (counted per vertex mode). */
public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();
    public Tesselator() { }
    public static Tesselator m_85913_() { return INSTANCE; } // getInstance
    public void m_85914_() { VertexFormat.Mode mode = builder.mode(); RenderSystem.drawn(mode.name().toLowerCase(java.util.Locale.ROOT), builder.end()); } // end
    public BufferBuilder m_85915_() { return builder; } // getBuilder
}
