// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Draws the items in the entity's hands, each at its arm's hand. */
public class ItemInHandLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    private final ItemInHandRenderer itemInHandRenderer;
    public ItemInHandLayer(RenderLayerParent<T, M> p0, ItemInHandRenderer p1) { super(p0); itemInHandRenderer = p1; }
    @Override
    public void m_6494_(PoseStack p0, MultiBufferSource p1, int p2, T p3, float p4, float p5, float p6, float p7, float p8, float p9) {
        boolean right = p3.m_5737_() == HumanoidArm.RIGHT;
        ItemStack leftItem = right ? p3.m_21206_() : p3.m_21205_();
        ItemStack rightItem = right ? p3.m_21205_() : p3.m_21206_();
        if (leftItem.m_41619_() && rightItem.m_41619_()) return;
        // The game's layer first halves the pose for a young parent model; this stub always draws
        // at full size.
        p0.m_85836_();
        m_117184_(p3, rightItem, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, HumanoidArm.RIGHT, p0, p1, p2);
        m_117184_(p3, leftItem, ItemDisplayContext.THIRD_PERSON_LEFT_HAND, HumanoidArm.LEFT, p0, p1, p2);
        p0.m_85849_();
    }
    protected void m_117184_(LivingEntity p0, ItemStack p1, ItemDisplayContext p2, HumanoidArm p3, PoseStack p4, MultiBufferSource p5, int p6) { // renderArmWithItem
        if (p1.m_41619_()) return;
        p4.m_85836_();
        // Only a HumanoidModel parent moves the pose to its hand here, where the game's layer
        // always asks its armed model.
        if (m_117386_() instanceof HumanoidModel<?> model) model.m_6002_(p3, p4);
        p4.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
        p4.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        boolean left = p3 == HumanoidArm.LEFT;
        p4.m_252880_((left ? -1 : 1) / 16.0F, 0.125F, -0.625F);
        itemInHandRenderer.m_269530_(p0, p1, p2, left, p4, p5, p6);
        p4.m_85849_();
    }
}
