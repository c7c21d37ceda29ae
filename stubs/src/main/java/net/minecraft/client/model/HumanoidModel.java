// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

/** The player-shaped model: head, hat, body, two arms and two legs, posed by look, walk and crouch. */
public class HumanoidModel<T extends LivingEntity> extends AgeableListModel<T> {
    public ModelPart f_102808_; // head
    public ModelPart f_102809_; // hat
    public ModelPart f_102810_; // body
    public ModelPart f_102811_; // rightArm
    public ModelPart f_102812_; // leftArm
    public ModelPart f_102813_; // rightLeg
    public ModelPart f_102814_; // leftLeg
    public boolean f_102817_; // crouching
    /**
     * Minecraft's HumanoidModel has no no-argument constructor; this one bakes the mesh below with
     * a 64 by 64 texture size.
     */
    public HumanoidModel() { this(m_170681_(CubeDeformation.f_171458_, 0.0F).m_171576_().m_171583_(64, 64)); }
    public HumanoidModel(ModelPart p0) {
        f_102808_ = p0.m_171324_("head");
        f_102809_ = p0.m_171324_("hat");
        f_102810_ = p0.m_171324_("body");
        f_102811_ = p0.m_171324_("right_arm");
        f_102812_ = p0.m_171324_("left_arm");
        f_102813_ = p0.m_171324_("right_leg");
        f_102814_ = p0.m_171324_("left_leg");
    }
    /** createMesh(CubeDeformation, yOffset): the humanoid parts at their standing pivots. */
    public static MeshDefinition m_170681_(CubeDeformation p0, float p1) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4, -8, -4, 8, 8, 8, p0), PartPose.m_171419_(0, p1, 0));
        root.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-4, -8, -4, 8, 8, 8, p0.m_171469_(0.5F)), PartPose.m_171419_(0, p1, 0));
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171488_(-4, 0, -2, 8, 12, 4, p0), PartPose.m_171419_(0, p1, 0));
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171488_(-3, -2, -2, 4, 12, 4, p0), PartPose.m_171419_(-5, 2 + p1, 0));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171555_(true).m_171488_(-1, -2, -2, 4, 12, 4, p0), PartPose.m_171419_(5, 2 + p1, 0));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171488_(-2, 0, -2, 4, 12, 4, p0), PartPose.m_171419_(-1.9F, 12 + p1, 0));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171555_(true).m_171488_(-2, 0, -2, 4, 12, 4, p0), PartPose.m_171419_(1.9F, 12 + p1, 0));
        return mesh;
    }
    @Override
    protected Iterable<ModelPart> m_5607_() { return List.of(f_102808_); } // headParts
    @Override
    protected Iterable<ModelPart> m_5608_() { return List.of(f_102810_, f_102811_, f_102812_, f_102813_, f_102814_, f_102809_); } // bodyParts
    /**
     * Only head look, walk swing, crouch and the idle arm bob are set here; Minecraft's setupAnim
     * also applies riding, held-item arm poses, the attack swing, swimming and elytra flight,
     * which this stub skips.
     */
    @Override
    public void m_6973_(T p0, float p1, float p2, float p3, float p4, float p5) { // setupAnim: look, walk swing, crouch, idle arm bob
        float deg = (float) Math.PI / 180.0F;
        f_102808_.f_104204_ = p4 * deg;
        f_102808_.f_104203_ = p5 * deg;
        f_102810_.f_104204_ = 0.0F;
        f_102811_.f_104202_ = 0.0F; f_102811_.f_104200_ = -5.0F;
        f_102812_.f_104202_ = 0.0F; f_102812_.f_104200_ = 5.0F;
        f_102811_.f_104203_ = Mth.m_14089_(p1 * 0.6662F + (float) Math.PI) * p2;
        f_102812_.f_104203_ = Mth.m_14089_(p1 * 0.6662F) * p2;
        f_102811_.f_104205_ = f_102812_.f_104205_ = 0.0F;
        f_102813_.f_104203_ = Mth.m_14089_(p1 * 0.6662F) * 1.4F * p2;
        f_102814_.f_104203_ = Mth.m_14089_(p1 * 0.6662F + (float) Math.PI) * 1.4F * p2;
        f_102813_.f_104204_ = f_102814_.f_104204_ = f_102813_.f_104205_ = f_102814_.f_104205_ = 0.0F;
        boolean c = f_102817_;
        f_102810_.f_104203_ = c ? 0.5F : 0.0F;
        if (c) { f_102811_.f_104203_ += 0.4F; f_102812_.f_104203_ += 0.4F; }
        f_102813_.f_104202_ = f_102814_.f_104202_ = c ? 4.0F : 0.1F;
        f_102813_.f_104201_ = f_102814_.f_104201_ = c ? 12.2F : 12.0F;
        f_102808_.f_104201_ = c ? 4.2F : 0.0F;
        f_102810_.f_104201_ = c ? 3.2F : 0.0F;
        f_102811_.f_104201_ = f_102812_.f_104201_ = c ? 5.2F : 2.0F;
        f_102811_.f_104205_ += Mth.m_14089_(p3 * 0.09F) * 0.05F + 0.05F;
        f_102812_.f_104205_ -= Mth.m_14089_(p3 * 0.09F) * 0.05F + 0.05F;
        f_102811_.f_104203_ += Mth.m_14031_(p3 * 0.067F) * 0.05F;
        f_102812_.f_104203_ -= Mth.m_14031_(p3 * 0.067F) * 0.05F;
        f_102809_.m_104315_(f_102808_);
    }
    /**
     * Minecraft also copies the left and right arm poses; this stub has no arm-pose fields, so
     * only crouching and the part poses pass on.
     */
    public void m_102872_(HumanoidModel<T> p0) { // copyPropertiesTo
        super.m_102624_(p0);
        p0.f_102817_ = f_102817_;
        p0.f_102808_.m_104315_(f_102808_);
        p0.f_102809_.m_104315_(f_102809_);
        p0.f_102810_.m_104315_(f_102810_);
        p0.f_102811_.m_104315_(f_102811_);
        p0.f_102812_.m_104315_(f_102812_);
        p0.f_102813_.m_104315_(f_102813_);
        p0.f_102814_.m_104315_(f_102814_);
    }
    public void m_8009_(boolean p0) { // setAllVisible
        f_102808_.f_104207_ = f_102809_.f_104207_ = f_102810_.f_104207_ = p0;
        f_102811_.f_104207_ = f_102812_.f_104207_ = f_102813_.f_104207_ = f_102814_.f_104207_ = p0;
    }
    public void m_6002_(HumanoidArm p0, PoseStack p1) { (p0 == HumanoidArm.LEFT ? f_102812_ : f_102811_).m_104299_(p1); } // translateToHand
}
