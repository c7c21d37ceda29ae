// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    default void m_141991_() { throw new UnsupportedOperationException("not written yet"); } // unsetDefaultColor
    default VertexConsumer m_193479_(int p0) { throw new UnsupportedOperationException("not written yet"); } // color(int argb)
    default VertexConsumer m_252986_(Matrix4f p0, float p1, float p2, float p3) { throw new UnsupportedOperationException("not written yet"); } // vertex(Matrix4f,x,y,z)
    default VertexConsumer m_5483_(double p0, double p1, double p2) { throw new UnsupportedOperationException("not written yet"); } // vertex(double,double,double)
    default VertexConsumer m_5601_(float p0, float p1, float p2) { throw new UnsupportedOperationException("not written yet"); } // normal
    default void m_5752_() { throw new UnsupportedOperationException("not written yet"); } // endVertex
    default VertexConsumer m_6122_(int p0, int p1, int p2, int p3) { throw new UnsupportedOperationException("not written yet"); } // color(int r,g,b,a)
    default VertexConsumer m_7120_(int p0, int p1) { throw new UnsupportedOperationException("not written yet"); } // uv2
    default VertexConsumer m_7122_(int p0, int p1) { throw new UnsupportedOperationException("not written yet"); } // overlayCoords
    default void m_7404_(int p0, int p1, int p2, int p3) { throw new UnsupportedOperationException("not written yet"); } // defaultColor
    default VertexConsumer m_7421_(float p0, float p1) { throw new UnsupportedOperationException("not written yet"); } // uv
}
