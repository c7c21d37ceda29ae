/*
 * Wraps an armour model so its leg pieces bend with the soldier's jointed legs. Under the
 * soldier's body-root transform, it first draws the wrapped model with both legs hidden. It then
 * redraws each leg piece that was visible through a KneeArmorVertexConsumer, which splits the
 * piece between the soldier's thigh pose and lower-leg pose.
 */
package com.altato.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.altato.client.model.SoldierModel;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

/** Renders equipment on the soldier's articulated legs, splitting leg armour at the knee. */
public final class ArticulatedArmorModel extends Model {
    private final Model equipment;
    private final SoldierModel<?> soldier;

    public ArticulatedArmorModel(Model equipment, SoldierModel<?> soldier) {
        super(equipment::m_103119_);
        this.equipment = equipment;
        this.soldier = soldier;
    }

    @Override
    public void m_7695_(PoseStack stack, VertexConsumer vertices, int light, int overlay, float r, float g, float b, float a) {
        stack.m_85836_();
        soldier.translateBodyRoot(stack);
        try {
            // Models that are not a HumanoidModel are drawn whole, still under the body-root
            // transform.
            if (!(equipment instanceof HumanoidModel<?> humanoid)) {
                equipment.m_7695_(stack, vertices, light, overlay, r, g, b, a);
                return;
            }
            // Captured before hiding, so the flags can be restored and a leg the caller had hidden
            // is not drawn below.
            boolean rightVisible = humanoid.f_102813_.f_104207_;
            boolean leftVisible = humanoid.f_102814_.f_104207_;
            try {
                ModelPart rightLeg = humanoid.f_102813_;
                humanoid.f_102814_.f_104207_ = false;
                rightLeg.f_104207_ = false;
                equipment.m_7695_(stack, vertices, light, overlay, r, g, b, a);
            } finally {
                humanoid.f_102813_.f_104207_ = rightVisible;
                humanoid.f_102814_.f_104207_ = leftVisible;
            }
            if (rightVisible) renderLeg(stack, vertices, humanoid.f_102813_, soldier.f_102813_, light, overlay, r, g, b, a);
            if (leftVisible) renderLeg(stack, vertices, humanoid.f_102814_, soldier.f_102814_, light, overlay, r, g, b, a);
        } finally {
            stack.m_85849_();
        }
    }

    /**
     * The leg part is zeroed, its three factors are set to 1, and it is drawn into an empty
     * PoseStack. The consumer therefore receives plain leg-space vertices and applies the captured
     * thigh and lower-leg poses itself.
     */
    private static void renderLeg(PoseStack world, VertexConsumer vertices, ModelPart equipmentLeg, ModelPart thigh,
                                  int light, int overlay, float r, float g, float b, float a) {
        // Upper half follows the thigh, lower half follows the lower leg shifted back to the knee line.
        world.m_85836_();
        thigh.m_104299_(world);
        PoseStack.Pose upper = world.m_85850_();
        world.m_85836_();
        thigh.m_171324_("lower_leg").m_104299_(world);
        // -0.375 equals KNEE_Y (6/16), so a leg-space vertex at y 10/16 ends up at 4/16 in the
        // lower leg's frame.
        world.m_85837_(0.0, -0.375, 0.0);
        PoseStack.Pose lower = world.m_85850_();
        PartPose oldPose = equipmentLeg.m_171308_();
        float sx = equipmentLeg.f_233553_;
        float sy = equipmentLeg.f_233554_;
        float sz = equipmentLeg.f_233555_;
        try {
            equipmentLeg.m_171322_(PartPose.f_171404_);
            equipmentLeg.f_233555_ = 1.0F;
            equipmentLeg.f_233554_ = 1.0F;
            equipmentLeg.f_233553_ = 1.0F;
            equipmentLeg.m_104306_(new PoseStack(), new KneeArmorVertexConsumer(vertices, upper, lower),
                    light, overlay, r, g, b, a);
        } finally {
            // Restores the leg's pose and factors and pops both pushes even if drawing throws.
            equipmentLeg.m_171322_(oldPose);
            equipmentLeg.f_233553_ = sx;
            equipmentLeg.f_233554_ = sy;
            equipmentLeg.f_233555_ = sz;
            world.m_85849_();
            world.m_85849_();
        }
    }
}
