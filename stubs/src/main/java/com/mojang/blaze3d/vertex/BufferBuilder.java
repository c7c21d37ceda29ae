// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package com.mojang.blaze3d.vertex;

public class BufferBuilder extends DefaultedVertexConsumer {
    public BufferBuilder() { }
    public void m_166779_(VertexFormat.Mode p0, VertexFormat p1) { throw new UnsupportedOperationException("not written yet"); } // begin
}
