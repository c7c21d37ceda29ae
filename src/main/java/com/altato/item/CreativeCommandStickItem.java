/*
 * Extends the command stick so any soldier is targetable while the player's creative flag is set,
 * and adds a sneaking shortcut that assigns the selected vehicle crew to the ship block being
 * aimed at. Both use paths try that assignment first on the client and fall back to the base stick
 * when it returns false.
 */
package com.altato.item;

import com.altato.compat.VS2Compat;
import com.altato.entity.SoldierEntity;

import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Creative-only command stick: same behavior as {@link CommandStickItem}, but any soldier can be targeted
 * by a player in creative mode. Shift+use while aiming at a VS2 ship assigns the selected vehicle crew.
 */
public class CreativeCommandStickItem extends CommandStickItem {
    public CreativeCommandStickItem(Item.Properties properties) {
        super(properties, CreativeCommandStickItem::canTarget);
    }

    /**
     * Ignores the soldier and reads only the player's abilities flag, so either every soldier
     * qualifies or none does.
     */
    private static boolean canTarget(SoldierEntity soldier, Player player) {
        return player.m_150110_().f_35937_;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Only a sneaking client-side use tries assignment; success consumes the use instead of
        // running base behavior.
        if (player.m_6144_() && level.f_46443_ && tryAssignCrew(player)) {
            return InteractionResultHolder.m_19090_(player.m_21120_(hand));
        }
        return super.m_7203_(level, player, hand);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        // The context may carry no player, hence the null check.
        if (player != null && player.m_6144_() && context.m_43725_().f_46443_ && tryAssignCrew(player)) {
            return InteractionResult.SUCCESS;
        }
        return super.m_6225_(context);
    }

    /**
     * An empty crew selection, no aim hit, or a hit off any ship returns false before tryAssign
     * runs.
     */
    private static boolean tryAssignCrew(Player player) {
        List<Integer> crew = CrewAssignStickItem.selectedVehicleCrewIds(player, false);
        if (crew.isEmpty()) {
            return false;
        }
        BlockHitResult hit = CrewAssignStickItem.findAimHit(player);
        if (hit == null || VS2Compat.getShipObjectAtBlockPos(player.m_9236_(), hit.m_82425_()) == null) {
            return false;
        }
        return CrewAssignStickItem.tryAssign(player, false);
    }
}
