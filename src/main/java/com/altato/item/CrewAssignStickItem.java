package com.altato.item;

import com.altato.compat.VS2Compat;
import com.altato.entity.SoldierEntity;
import com.altato.entity.SoldierRole;
import com.altato.ping.PingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Assigns selected vehicle crew soldiers to the vehicle the player aims at. Using the stick on
 * one of your vehicle crew soldiers selects or deselects it; using it on a block assigns the
 * selection to the Valkyrien Skies ship there, which sends the crew aboard.
 */
public class CrewAssignStickItem extends Item {

    private static final double REACH = 64.0;
    /** Per player, the entity ids of the selected crew. */
    private static final Map<UUID, List<Integer>> SELECTED = new HashMap<>();

    public CrewAssignStickItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (!(target instanceof SoldierEntity soldier) || soldier.getRole() != SoldierRole.VEHICLE_CREW
                || soldier.getOwnerUUID().filter(player.m_20148_()::equals).isEmpty()) return InteractionResult.PASS;
        if (player.m_9236_().f_46443_) return InteractionResult.SUCCESS;
        List<Integer> crew = SELECTED.computeIfAbsent(player.m_20148_(), id -> new ArrayList<>());
        if (!crew.remove((Integer) soldier.m_19879_())) crew.add(soldier.m_19879_());
        player.m_5661_(Component.m_237113_("Vehicle crew selected: " + crew.size()), true);
        return InteractionResult.m_19078_(player.m_9236_().f_46443_);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        return player != null && (player.m_9236_().f_46443_ || tryAssign(player, true)) ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }

    /** Entity ids of the player's selected vehicle crew; empty when none is selected. */
    static List<Integer> selectedVehicleCrewIds(Player player, boolean feedback) {
        List<Integer> crew = List.copyOf(SELECTED.getOrDefault(player.m_20148_(), List.of()));
        if (crew.isEmpty() && feedback) player.m_5661_(Component.m_237113_("No vehicle crew selected"), true);
        return crew;
    }

    /** The block the player aims at, or null. */
    @Nullable
    static BlockHitResult findAimHit(Player player) {
        Vec3 eye = player.m_146892_();
        BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(eye, eye.m_82549_(player.m_20154_().m_82490_(REACH)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        return hit.m_6662_() == HitResult.Type.BLOCK ? hit : null;
    }

    /** Assigns the selected crew to the aimed vehicle; true when assigned. */
    static boolean tryAssign(Player player, boolean feedback) {
        List<Integer> crew = selectedVehicleCrewIds(player, feedback);
        if (crew.isEmpty()) return false;
        BlockHitResult hit = findAimHit(player);
        if (hit == null || VS2Compat.getShipObjectAtBlockPos(player.m_9236_(), hit.m_82425_()) == null) {
            if (feedback) player.m_5661_(Component.m_237113_("Aim at a ship to assign the crew"), true);
            return false;
        }
        for (int id : crew) {
            if (player.m_9236_().m_6815_(id) instanceof SoldierEntity soldier) {
                soldier.receivePing(PingType.GO_TO, Vec3.m_82539_(hit.m_82425_().m_7494_()));
            }
        }
        SELECTED.remove(player.m_20148_());
        return true;
    }
}
