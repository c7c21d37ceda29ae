// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;

public class HumanoidModel<T extends LivingEntity> extends AgeableListModel<T> {
    public ModelPart f_102808_; // head
    public ModelPart f_102809_; // hat
    public ModelPart f_102810_; // body
    public ModelPart f_102811_; // rightArm
    public ModelPart f_102812_; // leftArm
    public ModelPart f_102813_; // rightLeg
    public ModelPart f_102814_; // leftLeg
    public boolean f_102817_; // crouching
    public HumanoidModel() { }
    public HumanoidModel(ModelPart p0) { }
    public void m_102872_(HumanoidModel<T> p0) { throw new UnsupportedOperationException("not written yet"); } // copyPropertiesTo
    public void m_6002_(HumanoidArm p0, PoseStack p1) { throw new UnsupportedOperationException("not written yet"); } // translateToHand
}
