// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package top.theillusivec4.curios.api.client;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotContext;

/** Draws a curio on its wearer (args: stack, slot, pose, parent, buffers, light, limb swing, swing amount, partial tick, age, head yaw, head pitch). */
public interface ICurioRenderer {
    void render(ItemStack p0, SlotContext p1, PoseStack p2, RenderLayerParent<? extends LivingEntity, ? extends EntityModel<? extends LivingEntity>> p3, MultiBufferSource p4, int p5, float p6, float p7, float p8, float p9, float p10, float p11);
    /** A renderer drawing a humanoid model: posed (prepareModel), its model fetched, then drawn (renderModel). */
    public static interface HumanoidRender {
        HumanoidModel getModel(ItemStack p0, SlotContext p1);
        void prepareModel(ItemStack p0, SlotContext p1, PoseStack p2, RenderLayerParent p3, float p4, float p5, float p6, float p7, float p8, float p9);
        void renderModel(ItemStack p0, SlotContext p1, PoseStack p2, RenderLayerParent p3, MultiBufferSource p4, int p5);
    }
}
