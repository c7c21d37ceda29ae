package com.altato.entity;

import com.altato.inventory.PouchContainer;
import com.altato.registry.ModEntities;
import com.altato.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/**
 * A supply pouch thrown by a support soldier to a recipient. The throw is only what players see:
 * the SupportDeliveryQueue hands the contents over, so the pouch vanishes where it lands, or after
 * two seconds in the air, and an obstacle in its way changes nothing.
 */
public class SupplyPouchProjectile extends ThrowableItemProjectile {

    private static final int MAX_FLIGHT_TICKS = 40;

    public SupplyPouchProjectile(EntityType<? extends SupplyPouchProjectile> type, Level level) {
        super(type, level);
    }

    /** Thrown by the sender from just below its eyes. */
    public SupplyPouchProjectile(LivingEntity thrower, Level level) {
        super(ModEntities.SUPPLY_POUCH.get(), thrower, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.SUPPLY_POUCH.get();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_ && this.f_19797_ > MAX_FLIGHT_TICKS) this.m_146870_();
    }

    @Override
    protected void m_6532_(HitResult hit) {
        super.m_6532_(hit);
        if (!this.m_9236_().f_46443_) this.m_146870_();
    }

    /**
     * Puts the pouch contents into the target's inventory: a soldier's storage slots or a
     * player's inventory. Whatever does not fit drops at the target's feet.
     */
    public static void deliverContents(LivingEntity target, ItemStack pouch) {
        for (ItemStack stack : PouchContainer.unpackContents(pouch)) {
            ItemStack rest = stack;
            if (target instanceof SoldierEntity soldier) rest = soldier.getSoldierInventory().addToStorage(stack);
            else if (target instanceof Player player) player.m_150109_().m_36054_(stack);
            if (!rest.m_41619_() && target.m_9236_() instanceof ServerLevel level) {
                level.m_7967_(new ItemEntity(level, target.m_20185_(), target.m_20186_() + 0.5, target.m_20189_(), rest));
            }
        }
    }
}
