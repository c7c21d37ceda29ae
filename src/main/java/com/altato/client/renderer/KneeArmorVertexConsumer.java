/*
 * Buffers each quad's four vertices with their attributes, then cuts the quad along the plane y =
 * KNEE_Y in leg space. The piece with y ≤ KNEE_Y is transformed by upperPose and the piece with y
 * ≥ KNEE_Y by lowerPose. Each piece is fan-triangulated and forwarded to the delegate.
 * Default-colour calls are both recorded and passed through.
 */
package com.altato.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

/**
 * Collects untransformed leg quads, clips them at the knee plane and emits the upper part
 * through the thigh pose and the lower part through the lower-leg pose.
 */
public final class KneeArmorVertexConsumer implements VertexConsumer {
    /**
     * ArticulatedArmorModel shifts the lower pose by the same 6/16, and the two values must stay
     * equal for the halves to meet.
     */
    private static final float KNEE_Y = 6.0F / 16.0F;
    private final VertexConsumer delegate;
    private final PoseStack.Pose upperPose;
    private final PoseStack.Pose lowerPose;
    private final Vertex[] quad = new Vertex[4];
    private final int[] defaultColor = {255, 255, 255, 255};
    private int vertexCount;

    public KneeArmorVertexConsumer(VertexConsumer delegate, PoseStack.Pose upperPose, PoseStack.Pose lowerPose) {
        this.delegate = delegate;
        this.upperPose = upperPose;
        this.lowerPose = lowerPose;
    }

    /**
     * Starts a vertex with the current default colour and no attribute flags. A fifth vertex
     * before the quad is flushed throws.
     */
    @Override public VertexConsumer m_5483_(double x, double y, double z) {
        if (vertexCount == quad.length) throw new IllegalStateException("Quad already has four vertices");
        quad[vertexCount++] = new Vertex((float) x, (float) y, (float) z,
                defaultColor[0], defaultColor[1], defaultColor[2], defaultColor[3],
                0, 0, 0, 0, 0, 0, 0, 0, 0, false, false, false, false, false);
        return this;
    }

    @Override public VertexConsumer m_6122_(int r, int g, int b, int a) {
        Vertex v = current(); v.r = r; v.g = g; v.b = b; v.a = a; v.hasColor = true; return this;
    }

    @Override public VertexConsumer m_7421_(float u, float v) {
        Vertex vertex = current(); vertex.u = u; vertex.v = v; vertex.hasUv = true; return this;
    }

    @Override public VertexConsumer m_7122_(int u, int v) {
        Vertex vertex = current(); vertex.overlayU = u; vertex.overlayV = v; vertex.hasOverlay = true; return this;
    }

    @Override public VertexConsumer m_7120_(int u, int v) {
        Vertex vertex = current(); vertex.lightU = u; vertex.lightV = v; vertex.hasLight = true; return this;
    }

    @Override public VertexConsumer m_5601_(float x, float y, float z) {
        Vertex vertex = current(); vertex.nx = x; vertex.ny = y; vertex.nz = z; vertex.hasNormal = true; return this;
    }

    /**
     * Called after each vertex, and does nothing until four are buffered. A quad lying wholly on
     * the knee plane is inside both halves, so only the upper copy is sent rather than drawing it
     * twice. A quad wholly on one side leaves an empty piece on the other, which emit skips.
     */
    @Override public void m_5752_() {
        if (vertexCount < 4) return;
        boolean allOnPlane = true;
        for (Vertex vertex : quad) allOnPlane &= vertex.y == KNEE_Y;
        if (allOnPlane) {
            emit(clip(false), upperPose);
        } else {
            emit(clip(false), upperPose);
            emit(clip(true), lowerPose);
        }
        vertexCount = 0;
    }

    @Override public void m_7404_(int r, int g, int b, int a) {
        defaultColor[0] = r; defaultColor[1] = g; defaultColor[2] = b; defaultColor[3] = a;
        delegate.m_7404_(r, g, b, a);
    }

    @Override public void m_141991_() {
        defaultColor[0] = defaultColor[1] = defaultColor[2] = defaultColor[3] = 255;
        delegate.m_141991_();
    }

    private Vertex current() {
        if (vertexCount == 0) throw new IllegalStateException("Vertex attributes must follow vertex()");
        return quad[vertexCount - 1];
    }

    /**
     * Clips against one plane edge by edge, starting with the closing edge quad[3]→quad[0]. For y
     * values 0, 0, 12/16, 12/16, each side gets a rectangle with two new vertices at y = 6/16. A
     * quad that alternates in and out can yield six vertices, hence the capacity.
     */
    private List<Vertex> clip(boolean lower) {
        List<Vertex> output = new ArrayList<>(6);
        Vertex previous = quad[3];
        boolean previousInside = inside(previous, lower);
        for (Vertex current : quad) {
            boolean currentInside = inside(current, lower);
            if (currentInside != previousInside) output.add(intersection(previous, current));
            if (currentInside) output.add(current);
            previous = current;
            previousInside = currentInside;
        }
        return output;
    }

    /**
     * Both tests include y == KNEE_Y, so on-plane vertices belong to both pieces and the pieces
     * share their cut edge.
     */
    private static boolean inside(Vertex vertex, boolean lower) {
        return lower ? vertex.y >= KNEE_Y : vertex.y <= KNEE_Y;
    }

    private static Vertex intersection(Vertex a, Vertex b) {
        // Called only when one endpoint is inside and the other is not, so one y lies past KNEE_Y
        // and b.y - a.y is never zero.
        float t = (KNEE_Y - a.y) / (b.y - a.y);
        // y is set to KNEE_Y outright instead of lerped, so rounding cannot move the cut vertex
        // off the plane.
        return Vertex.interpolate(a, b, t, KNEE_Y);
    }

    private void emit(List<Vertex> polygon, PoseStack.Pose pose) {
        // Fewer than three vertices cannot form a triangle. A five-vertex piece becomes three
        // triangles around vertex 0.
        if (polygon.size() < 3) return;
        // Fan-triangulate; each triangle is sent as a quad with a repeated last vertex.
        for (int i = 1; i + 1 < polygon.size(); i++) {
            Vertex a = polygon.get(0), b = polygon.get(i), c = polygon.get(i + 1);
            put(pose, a); put(pose, b); put(pose, c); put(pose, c);
        }
    }

    private void put(PoseStack.Pose pose, Vertex vertex) {
        // The position goes through the pose matrix and the normal through its normal matrix. The
        // normal is then rescaled to unit length, or zeroed when its length is near zero or not
        // finite.
        Vector3f position = pose.m_252922_().transformPosition(
                vertex.x, vertex.y, vertex.z, new Vector3f());
        Vector3f normal = pose.m_252943_().transform(
                vertex.nx, vertex.ny, vertex.nz, new Vector3f());
        float lengthSquared = normal.lengthSquared();
        if (lengthSquared > 1.0E-12F && Float.isFinite(lengthSquared)) {
            normal.mul((float) (1.0 / Math.sqrt(lengthSquared)));
        } else {
            normal.zero();
        }
        delegate.m_5483_(position.x(), position.y(), position.z());
        // Only attributes that the source vertex set are forwarded, in a fixed order, before the
        // vertex is ended.
        if (vertex.hasColor) delegate.m_6122_(vertex.r, vertex.g, vertex.b, vertex.a);
        if (vertex.hasUv) delegate.m_7421_(vertex.u, vertex.v);
        if (vertex.hasOverlay) delegate.m_7122_(vertex.overlayU, vertex.overlayV);
        if (vertex.hasLight) delegate.m_7120_(vertex.lightU, vertex.lightV);
        if (vertex.hasNormal) delegate.m_5601_(normal.x(), normal.y(), normal.z());
        delegate.m_5752_();
    }

    /**
     * Position is fixed at creation. The other attributes are filled in by later setter calls,
     * each with a flag that decides whether put forwards it.
     */
    private static final class Vertex {
        final float x;
        final float y;
        final float z;
        int r;
        int g;
        int b;
        int a;
        int overlayU;
        int overlayV;
        int lightU;
        int lightV;
        float u;
        float v;
        float nx;
        float ny;
        float nz;
        boolean hasColor;
        boolean hasUv;
        boolean hasOverlay;
        boolean hasLight;
        boolean hasNormal;

        Vertex(float x, float y, float z, int r, int g, int b, int a, float u, float v,
               int overlayU, int overlayV, int lightU, int lightV, float nx, float ny, float nz,
               boolean hasColor, boolean hasUv, boolean hasOverlay, boolean hasLight, boolean hasNormal) {
            this.x = x; this.y = y; this.z = z; this.r = r; this.g = g; this.b = b; this.a = a;
            this.u = u; this.v = v; this.overlayU = overlayU; this.overlayV = overlayV;
            this.lightU = lightU; this.lightV = lightV; this.nx = nx; this.ny = ny; this.nz = nz;
            this.hasColor = hasColor; this.hasUv = hasUv; this.hasOverlay = hasOverlay;
            this.hasLight = hasLight; this.hasNormal = hasNormal;
        }

        /**
         * Integer attributes are lerped and rounded, so light 0 and 240 at t 0.25 give 60. A flag
         * survives only if both ends carry it.
         */
        static Vertex interpolate(Vertex a, Vertex b, float t, float y) {
            return new Vertex(lerp(a.x, b.x, t), y, lerp(a.z, b.z, t),
                    blend(a.r, b.r, t), blend(a.g, b.g, t), blend(a.b, b.b, t), blend(a.a, b.a, t),
                    lerp(a.u, b.u, t), lerp(a.v, b.v, t),
                    blend(a.overlayU, b.overlayU, t), blend(a.overlayV, b.overlayV, t),
                    blend(a.lightU, b.lightU, t), blend(a.lightV, b.lightV, t),
                    lerp(a.nx, b.nx, t), lerp(a.ny, b.ny, t), lerp(a.nz, b.nz, t),
                    a.hasColor && b.hasColor, a.hasUv && b.hasUv, a.hasOverlay && b.hasOverlay,
                    a.hasLight && b.hasLight, a.hasNormal && b.hasNormal);
        }

        private static float lerp(float a, float b, float t) { return a + (b - a) * t; }
        private static int blend(int a, int b, float t) { return Math.round(lerp(a, b, t)); }
    }
}
