// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

/** A posed part of a model: its cubes and named children; rendering emits each cube face as four vertices. */
public class ModelPart {
    public float f_104200_; // x
    public float f_104201_; // y
    public float f_104202_; // z
    public float f_104203_; // xRot
    public float f_104204_; // yRot
    public float f_104205_; // zRot
    public boolean f_104207_ = true; // visible
    public boolean f_233556_; // skipDraw
    public float f_233553_ = 1.0F; // xScale
    public float f_233554_ = 1.0F; // yScale
    public float f_233555_ = 1.0F; // zScale
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.f_171404_;
    /**
     * The no-argument constructor gives an empty part with no cubes and no children, so render
     * returns at once without touching the pose stack; the game's ModelPart has no such
     * constructor and is always built from a cube list and a child map.
     */
    public ModelPart() { this(List.of(), Map.of()); }
    public ModelPart(List<Cube> p0, Map<String, ModelPart> p1) { cubes = p0; children = p1; }
    public void m_104227_(float p0, float p1, float p2) { f_104200_ = p0; f_104201_ = p1; f_104202_ = p2; } // setPos
    public void m_104299_(PoseStack p0) { // translateAndRotate
        p0.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) p0.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        if (f_233553_ != 1.0F || f_233554_ != 1.0F || f_233555_ != 1.0F) p0.m_85841_(f_233553_, f_233554_, f_233555_);
    }
    public void m_104301_(PoseStack p0, VertexConsumer p1, int p2, int p3) { m_104306_(p0, p1, p2, p3, 1.0F, 1.0F, 1.0F, 1.0F); } // render(PoseStack, VertexConsumer, light, overlay)
    public void m_104306_(PoseStack p0, VertexConsumer p1, int p2, int p3, float p4, float p5, float p6, float p7) { // render(PoseStack, VertexConsumer, light, overlay, r,g,b,a)
        if (!f_104207_ || cubes.isEmpty() && children.isEmpty()) return;
        p0.m_85836_();
        m_104299_(p0);
        if (!f_233556_) {
            for (Cube cube : cubes) cube.compile(p0.m_85850_(), p1, p2, p3, p4, p5, p6, p7);
        }
        for (ModelPart child : children.values()) child.m_104306_(p0, p1, p2, p3, p4, p5, p6, p7);
        p0.m_85849_();
    }
    public void m_104315_(ModelPart p0) { // copyFrom
        f_233553_ = p0.f_233553_; f_233554_ = p0.f_233554_; f_233555_ = p0.f_233555_;
        f_104203_ = p0.f_104203_; f_104204_ = p0.f_104204_; f_104205_ = p0.f_104205_;
        f_104200_ = p0.f_104200_; f_104201_ = p0.f_104201_; f_104202_ = p0.f_104202_;
    }
    public PartPose m_171308_() { return PartPose.m_171423_(f_104200_, f_104201_, f_104202_, f_104203_, f_104204_, f_104205_); } // storePose
    public void m_171322_(PartPose p0) { // loadPose
        f_104200_ = p0.f_171405_; f_104201_ = p0.f_171406_; f_104202_ = p0.f_171407_;
        f_104203_ = p0.f_171408_; f_104204_ = p0.f_171409_; f_104205_ = p0.f_171410_;
        f_233553_ = f_233554_ = f_233555_ = 1.0F;
    }
    public void m_233560_(PartPose p0) { initialPose = p0; } // setInitialPose
    public PartPose m_233566_() { return initialPose; } // getInitialPose
    public ModelPart m_171324_(String p0) { // getChild
        ModelPart child = children.get(p0);
        if (child == null) throw new NoSuchElementException("Can't find part " + p0);
        return child;
    }
    public Stream<ModelPart> m_171331_() { return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_)); } // getAllParts
    public boolean m_233562_(String p0) { return children.containsKey(p0); } // hasChild
    public void m_233569_() { m_171322_(initialPose); } // resetPose
    public boolean m_171326_() { return cubes.isEmpty(); } // isEmpty

    /** A box of six faces; each face is four vertices (x, y, z in pixels, u, v in texture fractions) and a normal. */
    public static final class Cube {
        private final float[][][] faces = new float[6][][];
        private final float[][] normals = new float[6][];

        public Cube(int texU, int texV, float x, float y, float z, float w, float h, float d, float growX, float growY, float growZ, boolean mirror, float texW, float texH) {
            float x1 = x + w + growX, y1 = y + h + growY, z1 = z + d + growZ;
            x -= growX; y -= growY; z -= growZ;
            if (mirror) { float t = x1; x1 = x; x = t; }
            float[] v0 = {x, y, z}, v1 = {x1, y, z}, v2 = {x1, y1, z}, v3 = {x, y1, z}, v4 = {x, y, z1}, v5 = {x1, y, z1}, v6 = {x1, y1, z1}, v7 = {x, y1, z1};
            float u0 = texU, u1 = texU + d, u2 = texU + d + w, u3 = texU + d + w + w, u4 = texU + d + w + d, u5 = texU + d + w + d + w;
            float t0 = texV, t1 = texV + d, t2 = texV + d + h;
            face(0, new float[][] {v5, v4, v0, v1}, u1, t0, u2, t1, texW, texH, mirror, 0, -1, 0); // down
            face(1, new float[][] {v2, v3, v7, v6}, u2, t1, u3, t0, texW, texH, mirror, 0, 1, 0); // up
            face(2, new float[][] {v0, v4, v7, v3}, u0, t1, u1, t2, texW, texH, mirror, -1, 0, 0); // west
            face(3, new float[][] {v1, v0, v3, v2}, u1, t1, u2, t2, texW, texH, mirror, 0, 0, -1); // north
            face(4, new float[][] {v5, v1, v2, v6}, u2, t1, u4, t2, texW, texH, mirror, 1, 0, 0); // east
            face(5, new float[][] {v4, v5, v6, v7}, u4, t1, u5, t2, texW, texH, mirror, 0, 0, 1); // south
        }

        private void face(int i, float[][] corners, float ua, float va, float ub, float vb, float texW, float texH, boolean mirror, float nx, float ny, float nz) {
            float[][] uv = {{ub, va}, {ua, va}, {ua, vb}, {ub, vb}};
            float[][] out = new float[4][];
            for (int k = 0; k < 4; k++) {
                int from = mirror ? 3 - k : k;
                out[k] = new float[] {corners[from][0], corners[from][1], corners[from][2], uv[from][0] / texW, uv[from][1] / texH};
            }
            faces[i] = out;
            normals[i] = new float[] {mirror ? -nx : nx, ny, nz};
        }

        public void compile(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {
            Matrix4f m = pose.m_252922_();
            Matrix3f n = pose.m_252943_();
            for (int i = 0; i < 6; i++) {
                Vector3f normal = n.transform(new Vector3f(normals[i][0], normals[i][1], normals[i][2]));
                for (float[] v : faces[i]) {
                    Vector4f p = m.transform(new Vector4f(v[0] / 16.0F, v[1] / 16.0F, v[2] / 16.0F, 1.0F));
                    consumer.m_5954_(p.x, p.y, p.z, r, g, b, a, v[3], v[4], overlay, light, normal.x, normal.y, normal.z);
                }
            }
        }
    }
}
