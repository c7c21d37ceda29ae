package com.altato.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.altato.client.model.SoldierModel;
import com.altato.entity.SoldierEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

/** Draws the soldier's carried weapon on its back. */
public class SoldierBackWeaponLayer<T extends SoldierEntity> extends RenderLayer<T, SoldierModel<T>> {

    public SoldierBackWeaponLayer(RenderLayerParent<T, SoldierModel<T>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int light, T soldier, float limbSwing,
                        float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        throw new UnsupportedOperationException("not written yet");
    }
}
