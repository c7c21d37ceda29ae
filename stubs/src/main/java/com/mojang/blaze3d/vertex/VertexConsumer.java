// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/** Receives vertices one element at a time; {@link #m_5752_} ends each vertex. */
public interface VertexConsumer {
    VertexConsumer m_5483_(double p0, double p1, double p2); // vertex(double,double,double)
    VertexConsumer m_6122_(int p0, int p1, int p2, int p3); // color(int r,g,b,a)
    VertexConsumer m_7421_(float p0, float p1); // uv
    VertexConsumer m_7122_(int p0, int p1); // overlayCoords
    VertexConsumer m_7120_(int p0, int p1); // uv2
    VertexConsumer m_5601_(float p0, float p1, float p2); // normal
    void m_5752_(); // endVertex
    void m_7404_(int p0, int p1, int p2, int p3); // defaultColor
    void m_141991_(); // unsetDefaultColor
    default VertexConsumer m_193479_(int p0) { return m_6122_(p0 >> 16 & 255, p0 >> 8 & 255, p0 & 255, p0 >>> 24); } // color(int argb)
    default VertexConsumer m_252986_(Matrix4f p0, float p1, float p2, float p3) { // vertex(Matrix4f,x,y,z)
        Vector4f v = p0.transform(new Vector4f(p1, p2, p3, 1.0F));
        return m_5483_(v.x, v.y, v.z);
    }
    /** vertex(x, y, z, r, g, b, a, u, v, overlay, light, nx, ny, nz): one whole vertex, as models emit them. */
    default void m_5954_(float x, float y, float z, float r, float g, float b, float a, float u, float v, int overlay, int light, float nx, float ny, float nz) {
        m_5483_(x, y, z);
        m_6122_((int) (r * 255.0F), (int) (g * 255.0F), (int) (b * 255.0F), (int) (a * 255.0F));
        m_7421_(u, v);
        m_7122_(overlay & 0xFFFF, overlay >> 16 & 0xFFFF);
        m_7120_(light & 0xFFFF, light >> 16 & 0xFFFF);
        m_5601_(nx, ny, nz);
        m_5752_();
    }
}
