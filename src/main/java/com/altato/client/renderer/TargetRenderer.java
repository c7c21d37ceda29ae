/*
 * Draws the target dummy with the game's standard humanoid model layer and a 0.5 shadow radius.
 * Every instance uses the same fixed texture.
 */
package com.altato.client.renderer;

import com.altato.entity.TargetEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/** Humanoid renderer for the target dummy. */
public class TargetRenderer extends HumanoidMobRenderer<TargetEntity, HumanoidModel<TargetEntity>> {
	private static final ResourceLocation TEXTURE = new ResourceLocation("steves_army", "textures/entity/target.png");

	public TargetRenderer(EntityRendererProvider.Context context) {
		super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171162_)), 0.5F);
	}

	@Override
	public ResourceLocation m_5478_(TargetEntity entity) {
		// The texture does not depend on the entity's state.
		return TEXTURE;
	}
}
