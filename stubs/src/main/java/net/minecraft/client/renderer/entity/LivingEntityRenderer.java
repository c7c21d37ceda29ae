// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/** Draws a living entity: turns it to its body yaw, poses its model, draws the model, then each layer. */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M f_115290_; // model
    public List<RenderLayer<T, M>> f_115291_ = new ArrayList<>(); // layers
    public LivingEntityRenderer() { }
    public LivingEntityRenderer(EntityRendererProvider.Context p0, M p1, float p2) { super(p0); f_115290_ = p1; f_114477_ = p2; }
    @Override
    public M m_7200_() { return f_115290_; } // getModel
    public boolean m_115326_(RenderLayer<T, M> p0) { return f_115291_.add(p0); } // addLayer
    protected float m_6441_(T p0) { return 90.0F; } // getFlipDegrees
    protected void m_7546_(T p0, PoseStack p1, float p2) { } // scale
    protected void m_7523_(T p0, PoseStack p1, float p2, float p3, float p4) { // setupRotations(entity, pose, ageInTicks, bodyYaw, partialTick)
        p1.m_252781_(Axis.f_252436_.m_252977_(180.0F - p3));
        if (p0.f_20919_ > 0) {
            float f = Math.min(1.0F, (float) Math.sqrt((p0.f_20919_ + p4 - 1.0F) / 20.0F * 1.6F));
            p1.m_252781_(Axis.f_252403_.m_252977_(f * m_6441_(p0)));
        }
    }
    @Override
    public void m_7392_(T p0, float p1, float p2, PoseStack p3, MultiBufferSource p4, int p5) { // render
        p3.m_85836_();
        f_115290_.f_102608_ = 0.0F;
        f_115290_.f_102609_ = p0.m_20159_();
        float bodyYaw = p0.f_20884_ + p2 * Mth.m_14177_(p0.f_20883_ - p0.f_20884_);
        float headYaw = p0.f_20886_ + p2 * Mth.m_14177_(p0.f_20885_ - p0.f_20886_);
        float headPitch = Mth.m_14179_(p2, p0.f_19860_, p0.m_146909_());
        float age = p0.f_19797_ + p2;
        m_7523_(p0, p3, age, bodyYaw, p2);
        p3.m_85841_(-1.0F, -1.0F, 1.0F);
        m_7546_(p0, p3, p2);
        p3.m_252880_(0.0F, -1.501F, 0.0F);
        // The walk: how far the entity moved this tick (swing amount) and a phase that runs with it.
        double dx = p0.m_20185_() - p0.f_19854_, dz = p0.m_20189_() - p0.f_19856_;
        float swingAmount = p0.f_20919_ > 0 ? 0.0F : Math.min(1.0F, (float) Math.sqrt(dx * dx + dz * dz) * 4.0F);
        float swing = age * 0.6F * swingAmount;
        f_115290_.m_6839_(p0, swing, swingAmount, p2);
        f_115290_.m_6973_(p0, swing, swingAmount, age, Mth.m_14177_(headYaw - bodyYaw), headPitch);
        int overlay = p0.f_20916_ > 0 || p0.f_20919_ > 0 ? 3 << 16 : 10 << 16;
        f_115290_.m_7695_(p3, p4.m_6299_(f_115290_.m_103119_(m_5478_(p0))), p5, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
        if (!p0.m_5833_()) {
            for (RenderLayer<T, M> layer : f_115291_) layer.m_6494_(p3, p4, p5, p0, swing, swingAmount, p2, age, headYaw - bodyYaw, headPitch);
        }
        p3.m_85849_();
        super.m_7392_(p0, p1, p2, p3, p4, p5);
    }
}
