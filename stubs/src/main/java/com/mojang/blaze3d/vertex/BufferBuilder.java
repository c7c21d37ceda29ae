// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package com.mojang.blaze3d.vertex;

/** Collects one batch of vertices between begin and end; the stand-in counts them (and keeps the last position) instead of filling GPU memory. */
public class BufferBuilder extends DefaultedVertexConsumer {
    private boolean building, inVertex;
    private VertexFormat.Mode mode;
    private int vertices;
    public double lastX, lastY, lastZ;
    public BufferBuilder() { }
    public void m_166779_(VertexFormat.Mode p0, VertexFormat p1) { // begin
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        mode = p0;
        vertices = 0;
    }
    public boolean m_85732_() { return building; } // building
    public VertexFormat.Mode mode() { return mode; }
    /** Ends the batch: its vertex count. */
    public int end() {
        if (!building) throw new IllegalStateException("Not building!");
        if (inVertex) throw new IllegalStateException("Not filled all elements of the vertex");
        building = false;
        return vertices;
    }
    private BufferBuilder element() {
        if (!building) throw new IllegalStateException("Not building!");
        inVertex = true;
        return this;
    }
    @Override
    public VertexConsumer m_5483_(double p0, double p1, double p2) { lastX = p0; lastY = p1; lastZ = p2; return element(); } // vertex
    @Override
    public VertexConsumer m_6122_(int p0, int p1, int p2, int p3) { return element(); } // color
    @Override
    public VertexConsumer m_7421_(float p0, float p1) { return element(); } // uv
    @Override
    public VertexConsumer m_7122_(int p0, int p1) { return element(); } // overlayCoords
    @Override
    public VertexConsumer m_7120_(int p0, int p1) { return element(); } // uv2
    @Override
    public VertexConsumer m_5601_(float p0, float p1, float p2) { return element(); } // normal
    @Override
    public void m_5752_() { element(); inVertex = false; vertices++; } // endVertex
}
