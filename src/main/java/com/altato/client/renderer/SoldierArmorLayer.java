/*
 * Armour layer for soldiers. Soldier models inflated by 0.5 and 1.0 serve as the inner and outer
 * armour models. Any other model the armour hook yields is wrapped in ArticulatedArmorModel with
 * the layer's parent model, so its leg pieces bend at the knee.
 */
package com.altato.client.renderer;

import com.altato.client.model.SoldierModel;
import com.altato.entity.SoldierEntity;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public final class SoldierArmorLayer<T extends SoldierEntity>
        extends HumanoidArmorLayer<T, SoldierModel<T>, SoldierModel<T>> {
    public SoldierArmorLayer(RenderLayerParent<T, SoldierModel<T>> parent, EntityRendererProvider.Context context) {
        super(parent,
                new SoldierModel<>(SoldierModel.createBodyLayer(new CubeDeformation(0.5F)).m_171564_()),
                new SoldierModel<>(SoldierModel.createBodyLayer(new CubeDeformation(1.0F)).m_171564_()),
                context.m_266367_());
    }

    @Override
    protected Model getArmorModelHook(T entity, ItemStack item, EquipmentSlot slot, SoldierModel<T> fallback) {
        Model equipment = super.getArmorModelHook(entity, item, slot, fallback);
        // SoldierModel results, such as the two built here, are used unwrapped.
        return equipment instanceof SoldierModel<?> ? equipment
                : new ArticulatedArmorModel(equipment, m_117386_());
    }
}
