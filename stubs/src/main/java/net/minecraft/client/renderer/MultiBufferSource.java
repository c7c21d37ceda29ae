// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.LinkedHashMap;
import java.util.Map;

/** Hands out one vertex buffer per render type. */
public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType p0); // getBuffer

    /** Batches per render type until endBatch draws them (the draw is counted per render type name). */
    public static class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> batches = new LinkedHashMap<>();
        public BufferSource() { }
        @Override
        public VertexConsumer m_6299_(RenderType p0) {
            BufferBuilder b = batches.computeIfAbsent(p0, t -> new BufferBuilder());
            if (!b.m_85732_()) b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85812_);
            return b;
        }
        public void m_109912_(RenderType p0) { // endBatch(RenderType)
            BufferBuilder b = batches.get(p0);
            if (b != null && b.m_85732_()) RenderSystem.drawn(p0.name(), b.end());
        }
        public void m_109911_() { batches.keySet().forEach(this::m_109912_); } // endBatch
    }
}
