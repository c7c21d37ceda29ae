package com.altato.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.altato.client.model.SoldierModel;
import com.altato.combat.GunIntegration;
import com.altato.entity.SoldierEntity;
import com.altato.inventory.SoldierInventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Draws the soldier's carried weapon on its back. */
public class SoldierBackWeaponLayer<T extends SoldierEntity> extends RenderLayer<T, SoldierModel<T>> {

    public SoldierBackWeaponLayer(RenderLayerParent<T, SoldierModel<T>> parent) {
        super(parent);
    }

    /**
     * The weapon slot stack that is a gun but not the one in hand (the primary while the secondary is
     * drawn, or the other way round) hangs across the back, slung diagonally from the body's pivot.
     */
    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int light, T soldier, float limbSwing,
                        float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (soldier.m_21224_()) return;
        ItemStack held = soldier.m_21205_();
        for (int slot : new int[] {SoldierInventory.PRIMARY_WEAPON, SoldierInventory.SECONDARY_WEAPON}) {
            ItemStack stack = soldier.getSoldierInventory().m_8020_(slot);
            if (stack.m_41619_() || stack == held || !GunIntegration.isGun(stack)) continue;
            poseStack.m_85836_();
            m_117386_().translateBodyRoot(poseStack);
            m_117386_().f_102810_.m_104299_(poseStack);
            // Behind the back (+Z), a little below the shoulders; the secondary sits lower than the primary.
            poseStack.m_85837_(0.0, slot == SoldierInventory.PRIMARY_WEAPON ? 0.3 : 0.55, 0.19);
            poseStack.m_252781_(Axis.f_252403_.m_252977_(slot == SoldierInventory.PRIMARY_WEAPON ? 45.0F : -30.0F));
            boolean heavy = stack.m_41783_() != null && stack.m_41783_().m_128461_("GunId").contains("minigun");
            SoldierHeldItemLayer.applyGunDisplayTransform(poseStack, heavy);
            Minecraft.m_91087_().m_91291_().m_269128_(stack, ItemDisplayContext.FIXED, light, 655360,
                    poseStack, buffers, soldier.m_9236_(), soldier.m_19879_() + slot);
            poseStack.m_85849_();
        }
    }
}
