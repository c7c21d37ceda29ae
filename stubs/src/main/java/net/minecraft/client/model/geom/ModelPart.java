// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class ModelPart {
    public float f_104200_; // x
    public float f_104201_; // y
    public float f_104202_; // z
    public float f_104203_; // xRot
    public float f_104204_; // yRot
    public float f_104205_; // zRot
    public boolean f_104207_; // visible
    public float f_233553_; // xScale
    public float f_233554_; // yScale
    public float f_233555_; // zScale
    public ModelPart() { }
    public ModelPart(List<Object> p0, Map<String, ModelPart> p1) { }
    public ModelPart(List<Object> p0, Object p1) { }
    public void m_104227_(float p0, float p1, float p2) { throw new UnsupportedOperationException("not written yet"); } // setPos
    public void m_104299_(PoseStack p0) { throw new UnsupportedOperationException("not written yet"); } // translateAndRotate
    public void m_104306_(PoseStack p0, VertexConsumer p1, int p2, int p3, float p4, float p5, float p6, float p7) { throw new UnsupportedOperationException("not written yet"); } // render(PoseStack, VertexConsumer, light, overlay, r,g,b,a)
    public void m_104315_(ModelPart p0) { throw new UnsupportedOperationException("not written yet"); } // copyFrom
    public PartPose m_171308_() { throw new UnsupportedOperationException("not written yet"); } // storePose
    public void m_171322_(PartPose p0) { throw new UnsupportedOperationException("not written yet"); } // loadPose
    public ModelPart m_171324_(String p0) { throw new UnsupportedOperationException("not written yet"); } // getChild
    public Stream<ModelPart> m_171331_() { throw new UnsupportedOperationException("not written yet"); } // getAllParts
    public boolean m_233562_(String p0) { throw new UnsupportedOperationException("not written yet"); } // hasChild
    public void m_233569_() { throw new UnsupportedOperationException("not written yet"); } // resetPose
}
