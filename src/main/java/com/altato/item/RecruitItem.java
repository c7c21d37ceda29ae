/*
 * Spawns a soldier on the clicked block's top face, owned by the player and linked to the player's
 * squad, which is created on first use. The soldier's fire team comes from the player's selected
 * spawn team, and the same team is recorded in the per-player fire team store. The soldier is
 * added to the world, then to the squad; one item is consumed and the player is told the squad's
 * member count.
 */
package com.altato.item;

import com.altato.entity.SoldierEntity;
import com.altato.registry.ModEntities;
import com.altato.squad.FireTeamAssignment;
import com.altato.squad.SquadData;
import com.altato.squad.SquadManager;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class RecruitItem extends Item {

    public RecruitItem(Item.Properties props) {
        super(props);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        Player player = context.m_43723_();
        BlockPos pos = context.m_8083_();

        // Server-side entity creation must run on server thread
        if (level.f_46443_ || player == null) {
            return InteractionResult.SUCCESS;
        }

        ServerLevel serverLevel = (ServerLevel) level;
        SquadManager manager = SquadManager.get(serverLevel);

        // Get or create squad for this player
        SquadData squad = manager.getSquadByLeader(player.m_20148_())
                .orElseGet(() -> manager.createSquad(player.m_20148_()));

        // Spawn soldier entity near the clicked position
        SoldierEntity soldier = ModEntities.SOLDIER.get().m_20615_(serverLevel);
        // Returning FAIL here leaves the stack untouched and no squad membership is added.
        if (soldier == null) {
            return InteractionResult.FAIL;
        }

        // Top face of the clicked block
        Vec3 spawnPos = pos.m_252807_().m_82520_(0, 0.5, 0);
        // The soldier takes the player's yaw with zero pitch.
        soldier.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, player.m_146908_(), 0.0f);
        soldier.maybeRandomizeSkin();
        soldier.setOwnerUUID(player.m_20148_());
        soldier.setSquadId(squad.getSquadId());
        FireTeamAssignment fireTeams = FireTeamAssignment.get(serverLevel, player.m_20148_());
        soldier.setFireTeam(fireTeams.getSelectedSpawnTeam());
        // The team is read back from the soldier so the store records exactly what the soldier
        // holds.
        fireTeams.assignToTeam(soldier.m_20148_(), soldier.getFireTeam());

        serverLevel.m_7967_(soldier);

        // Add to squad
        manager.addMemberToSquad(squad.getSquadId(), soldier.m_20148_());

        // Consume one item
        context.m_43722_().m_41774_(1);

        player.m_213846_(Component.m_237113_("Recruited soldier (" + squad.getMemberCount() + " total)"));
        return InteractionResult.SUCCESS;
    }
}
