package com.altato.item;

import com.altato.entity.SoldierEntity;

import java.util.function.BiPredicate;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Gives orders to the soldiers a player may command; which soldiers qualify is decided by the
 * canTarget test.
 */
public class CommandStickItem extends Item {

    private final BiPredicate<SoldierEntity, Player> canTarget;

    public CommandStickItem(Item.Properties properties, BiPredicate<SoldierEntity, Player> canTarget) {
        super(properties);
        this.canTarget = canTarget;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        throw new UnsupportedOperationException("not written yet");
    }
}
