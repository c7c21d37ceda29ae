/*
 * Draws the soldier entity as a humanoid mob. The constructor replaces the stock item-in-hand
 * layer with SoldierHeldItemLayer, adds armor and back-weapon layers, and adds a Curios layer only
 * when that mod is loaded. It also creates an optional YSM geo renderer. Each render call first
 * tries that geo renderer and returns if it succeeds; otherwise it sets the crouch flag and uses
 * the superclass path with all layers. The skin comes from SoldierSkinLoader, with the Steve
 * texture as the fallback.
 */
package com.altato.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.altato.client.SoldierSkinLoader;
import com.altato.client.model.SoldierModel;
import com.altato.compat.curios.SoldierCuriosClient;
import com.altato.compat.ysm.ISoldierGeoRenderer;
import com.altato.compat.ysm.YsmCompat;
import com.altato.entity.SoldierEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

public class SoldierRenderer extends HumanoidMobRenderer<SoldierEntity, SoldierModel<SoldierEntity>> {

	/**
	 * Fallback used whenever SoldierSkinLoader.resolve returns null.
	 */
	private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
	private final ISoldierGeoRenderer geoRenderer;

	public SoldierRenderer(EntityRendererProvider.Context context) {
		super(context, new SoldierModel<>(SoldierModel.createBodyLayer().m_171564_()), 0.5F);
		// Drops every ItemInHandLayer the superclass constructor put in f_115291_, so held items
		// are drawn by the SoldierHeldItemLayer added next.
		this.f_115291_.removeIf(ItemInHandLayer.class::isInstance);
		this.m_115326_(new SoldierHeldItemLayer<>(this, context.m_234598_()));
		// YSM geo renderer; may be null, in which case the vanilla model is used.
		this.geoRenderer = YsmCompat.createGeoRenderer(context);
		this.m_115326_(new SoldierArmorLayer<>(this, context));
		this.m_115326_(new SoldierBackWeaponLayer<>(this));
		// The Curios layer is built only when "curios" is loaded, so SoldierCuriosClient is never
		// called without that mod.
		if (ModList.get().isLoaded("curios")) {
			this.m_115326_(SoldierCuriosClient.layer(this));
		}
	}

	@Override
	public ResourceLocation m_5478_(SoldierEntity entity) {
		ResourceLocation skin = SoldierSkinLoader.resolve(entity.getSkin());
		return skin != null ? skin : TEXTURE;
	}

	@Override
	public void m_7392_(SoldierEntity soldier, float entityYaw, float partialTick, PoseStack poseStack,
					   MultiBufferSource bufferSource, int packedLight) {
		// YSM-imported model: delegate to the geo renderer (layers skipped).
		if (geoRenderer != null && soldier.hasYsmModel()
				&& geoRenderer.renderSoldier(soldier, entityYaw, partialTick, poseStack, bufferSource, packedLight)) {
			// Reached only when renderSoldier returns true. If it returns false, the vanilla model
			// below still draws the soldier.
			return;
		}
		// Crouch pose while crouching or rising from half cover.
		this.f_115290_.f_102817_ = soldier.m_6047_() || soldier.isHalfCoverRising();
		// The flag is assigned on every call, so it goes back to false once the soldier neither
		// crouches nor rises from half cover.
		super.m_7392_(soldier, entityYaw, partialTick, poseStack, bufferSource, packedLight);
	}

	/** No render offset. */
	@Override
	public Vec3 m_7860_(SoldierEntity soldier, float partialTick) {
		return Vec3.f_82478_;
	}

	/** Scale the model down slightly. */
	@Override
	protected void m_7546_(SoldierEntity soldier, PoseStack poseStack, float partialTick) {
		// 0.9375 is 15/16, applied evenly on all three axes.
		poseStack.m_85841_(0.9375F, 0.9375F, 0.9375F);
	}

	/** No death flip: the model's death animation tips the soldier over. */
	@Override
	protected float m_6441_(SoldierEntity soldier) {
		return 0F;
	}
}
