package com.altato.item;

import com.altato.entity.SoldierEntity;
import com.altato.ping.PingType;
import com.altato.squad.FireTeam;
import com.altato.squad.SquadActivityManager;

import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Gives orders to the soldiers a player may command; which soldiers qualify is decided by the
 * canTarget test. Use on a block sends them there (GO_TO), or with sneak orders an ATTACK on it;
 * use in the air makes them HOLD where they stand. Orders reach the qualifying soldiers within
 * 64 blocks, through the shared command core.
 */
public class CommandStickItem extends Item {

    private static final double RANGE = 64.0;

    private final BiPredicate<SoldierEntity, Player> canTarget;

    public CommandStickItem(Item.Properties properties, BiPredicate<SoldierEntity, Player> canTarget) {
        super(properties);
        this.canTarget = canTarget;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (!level.f_46443_) order(player, PingType.HOLD, player.m_20183_());
        return InteractionResultHolder.m_19090_(player.m_21120_(hand));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        if (player == null) return InteractionResult.PASS;
        if (!context.m_43725_().f_46443_) {
            order(player, player.m_6144_() ? PingType.ATTACK : PingType.GO_TO, context.m_8083_().m_7494_());
        }
        return InteractionResult.m_19078_(context.m_43725_().f_46443_);
    }

    private void order(Player player, PingType type, BlockPos pos) {
        Level level = player.m_9236_();
        List<SoldierEntity> soldiers = level.m_6443_(SoldierEntity.class, player.m_20191_().m_82400_(RANGE),
                soldier -> soldier.m_6084_() && canTarget.test(soldier, player));
        SquadActivityManager.applyCommandCore(player.m_20148_(), FireTeam.ALL, type, pos,
                level.m_46472_().m_135782_().hashCode(), soldiers);
        for (SoldierEntity soldier : soldiers) soldier.receivePing(type, Vec3.m_82539_(pos));
        player.m_5661_(Component.m_237113_("Order " + type.name() + ": " + soldiers.size() + " soldiers"), true);
    }
}
