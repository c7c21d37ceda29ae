// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Draws worn armour: each armour piece on the inner (legs) or outer model, posed as the entity's model and showing only its slot's parts. */
public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>> extends RenderLayer<T, M> {
    private final A innerModel, outerModel;
    public HumanoidArmorLayer(RenderLayerParent<T, M> p0, A p1, A p2, ModelManager p3) { super(p0); innerModel = p1; outerModel = p2; }
    @Override
    public void m_6494_(PoseStack p0, MultiBufferSource p1, int p2, T p3, float p4, float p5, float p6, float p7, float p8, float p9) {
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.HEAD}) {
            ItemStack stack = p3.m_6844_(slot);
            if (!(stack.m_41720_() instanceof ArmorItem armor) || armor.m_40402_() != slot) continue;
            A model = slot == EquipmentSlot.LEGS ? innerModel : outerModel;
            m_117386_().m_102872_(model);
            model.m_8009_(false);
            switch (slot) {
                case HEAD -> model.f_102808_.f_104207_ = model.f_102809_.f_104207_ = true;
                case CHEST -> model.f_102810_.f_104207_ = model.f_102811_.f_104207_ = model.f_102812_.f_104207_ = true;
                case LEGS -> model.f_102810_.f_104207_ = model.f_102813_.f_104207_ = model.f_102814_.f_104207_ = true;
                default -> model.f_102813_.f_104207_ = model.f_102814_.f_104207_ = true;
            }
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(armor);
            ResourceLocation texture = new ResourceLocation(id.m_135827_(), "textures/models/armor/" + id.m_135815_() + "_layer_" + (slot == EquipmentSlot.LEGS ? 2 : 1) + ".png");
            getArmorModelHook(p3, stack, slot, model).m_7695_(p0, p1.m_6299_(RenderType.m_110431_(texture)), p2, 655360, 1.0F, 1.0F, 1.0F, 1.0F);
        }
    }
    /** Forge's hook for an item's own armour model; items here have none, so the layer's model is used. */
    protected Model getArmorModelHook(T p0, ItemStack p1, EquipmentSlot p2, A p3) { return p3; }
}
