/*
 * Draws held items for soldiers. Gun items that GunIntegration does not mark as VPB guns are drawn
 * once, from the right hand; they are moved by translateWeaponToHand and oriented by
 * applyGunDisplayTransform. All other items take the standard item-in-hand path.
 */
package com.altato.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.altato.client.model.SoldierModel;
import com.altato.combat.GunIntegration;
import com.altato.entity.SoldierEntity;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class SoldierHeldItemLayer<T extends SoldierEntity> extends ItemInHandLayer<T, SoldierModel<T>> {
    private final ItemInHandRenderer items;
    public SoldierHeldItemLayer(RenderLayerParent<T, SoldierModel<T>> parent, ItemInHandRenderer items) {
        super(parent, items);
        this.items = items;
    }

    @Override
    protected void m_117184_(LivingEntity entity, ItemStack item, ItemDisplayContext context,
                            HumanoidArm arm, PoseStack stack, MultiBufferSource buffers, int light) {
        // Neither hand draws anything while entity.m_21224_() is true.
        if (entity.m_21224_()) return;
        if (GunIntegration.isGun(item) && !GunIntegration.isVpbGun(item)) {
            // Guns are drawn once, from the right hand, with a fixed display transform.
            if (arm != HumanoidArm.RIGHT) return;
            stack.m_85836_();
            m_117386_().translateWeaponToHand(stack);
            // Heavy means the item tag's GunId string contains minigun; an item without a tag is
            // not heavy.
            boolean heavy = item.m_41783_() != null && item.m_41783_().m_128461_("GunId").contains("minigun");
            applyGunDisplayTransform(stack, heavy);
            // Always uses the third-person right-hand display context, whatever context was passed
            // in.
            items.m_269530_(entity, item, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND,
                    false, stack, buffers, light);
            stack.m_85849_();
            return;
        }
        super.m_117184_(entity, item, context, arm, stack, buffers, light);
    }

    /** Orients a gun model in the hand; heavy guns get an extra offset, a shallower pitch and a small roll. */
    public static void applyGunDisplayTransform(PoseStack stack, boolean heavy) {
        // Later calls apply to the model first. Vertices are therefore mirrored, then given the
        // heavy roll if any, then pitched and turned, and the heavy offset is applied last.
        if (heavy) {
            stack.m_85837_(0.01, 0.3, -0.25);
        }
        stack.m_252781_(Axis.f_252436_.m_252977_(-180.0F));
        stack.m_252781_(Axis.f_252529_.m_252977_(heavy ? -70.0F : -95.0F));
        if (heavy) stack.m_252781_(Axis.f_252403_.m_252977_(6.0F));
        // Scaling by (1, -1, -1) mirrors two axes, which equals a 180-degree turn about x, so
        // triangle winding is unchanged.
        stack.m_85841_(1.0F, -1.0F, -1.0F);
    }
}
