// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.renderer;

public class RenderBuffers {
    public RenderBuffers() { }
    public MultiBufferSource.BufferSource m_110104_() { throw new UnsupportedOperationException("not written yet"); } // bufferSource
}
