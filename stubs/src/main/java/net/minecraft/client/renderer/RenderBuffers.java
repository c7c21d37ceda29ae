// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.renderer;

/** The client's shared buffers. */
public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    public RenderBuffers() { }
    public MultiBufferSource.BufferSource m_110104_() { return bufferSource; } // bufferSource
}
