// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    public static class BufferSource implements MultiBufferSource {
        public BufferSource() { }
        public void m_109911_() { throw new UnsupportedOperationException("not written yet"); } // endBatch
    }
}
