/*
 * Item whose m_6225_ asks the TARGET entity type from ModEntities for an entity at a position
 * built from the use context, with MobSpawnType.SPAWN_EGG. Only when an entity comes back does it
 * call m_142346_ on the level and m_41774_(1) on the stack.
 */
package com.altato.item;

import com.altato.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;

public class TargetSpawnEggItem extends Item {

    public TargetSpawnEggItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // When f_46443_ is set, it returns SUCCESS without touching the stack or the level.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        BlockPos pos = context.m_8083_().m_121945_(context.m_43719_());
        ItemStack stack = context.m_43722_();

        // Past the early return, the level is cast directly, so this branch relies on it being a
        // ServerLevel.
        ServerLevel serverLevel = (ServerLevel) level;
        Entity entity = ModEntities.TARGET.get().m_20592_(serverLevel, stack, context.m_43723_(),
                pos, MobSpawnType.SPAWN_EGG, true, false);
        if (entity != null) {
            level.m_142346_(context.m_43723_(), GameEvent.f_157810_, pos);
            stack.m_41774_(1);
        }
        // CONSUME is returned whether or not an entity was produced.
        return InteractionResult.CONSUME;
    }
}
