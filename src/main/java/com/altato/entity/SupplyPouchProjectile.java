package com.altato.entity;

import com.altato.registry.ModItems;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A supply pouch thrown by a support soldier to a recipient.
 */
public class SupplyPouchProjectile extends ThrowableItemProjectile {

    public SupplyPouchProjectile(EntityType<? extends SupplyPouchProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.SUPPLY_POUCH.get();
    }

    /** Puts the pouch contents into the target's inventory. */
    public static void deliverContents(LivingEntity target, ItemStack pouch) {
        throw new UnsupportedOperationException("not written yet");
    }
}
