package com.altato.item;

import com.altato.entity.EnemySoldierEntity;
import com.altato.inventory.SoldierInventory;
import com.altato.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Spawns enemy soldiers with an AK-47 loadout.
 */
public class EnemySoldierSpawnEggItem extends Item {

    /** The gun mod's gun item; which gun a stack is comes from its GunId tag. */
    private static final ResourceLocation GUN_ITEM = new ResourceLocation("tacz", "modern_kinetic_gun");

    public EnemySoldierSpawnEggItem(Properties props) {
        super(props);
    }

    /** Spawns an armed enemy on the clicked face, as the target spawn egg spawns its dummy. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        if (!(context.m_43725_() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        BlockPos pos = context.m_8083_().m_121945_(context.m_43719_());
        ItemStack stack = context.m_43722_();
        Entity entity = ModEntities.ENEMY_SOLDIER.get().m_20592_(level, stack, context.m_43723_(),
                pos, MobSpawnType.SPAWN_EGG, true, false);
        if (entity instanceof EnemySoldierEntity enemy) {
            equipAk47(enemy);
            level.m_142346_(context.m_43723_(), GameEvent.f_157810_, pos);
            stack.m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Gives the enemy its AK-47 loadout: the gun mod's AK-47 with a full 30-round magazine and a
     * chambered round, in the primary weapon slot, which the soldier holds. Without a gun mod
     * there is no gun item, and the enemy stays unarmed.
     */
    public static void equipAk47(EnemySoldierEntity enemy) {
        Item gun = ForgeRegistries.ITEMS.getValue(GUN_ITEM);
        if (gun == null || gun == Items.f_41852_) return;
        ItemStack ak = new ItemStack(gun);
        CompoundTag tag = ak.m_41784_();
        tag.m_128359_("GunId", "tacz:ak47");
        tag.m_128405_("GunCurrentAmmoCount", 30);
        tag.m_128379_("HasBulletInBarrel", true);
        enemy.getSoldierInventory().m_6836_(SoldierInventory.PRIMARY_WEAPON, ak);
    }
}
