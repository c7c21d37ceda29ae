package com.altato.squad;

import com.altato.entity.SoldierEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;

/**
 * Registry of squads. It lives in the overworld's data storage, so squads are global.
 */
public final class SquadManager extends SavedData {
    private static final String DATA_NAME = "steves_army_squads";
    /** Threat intel is cleaned up and the squads are saved this often. */
    private static final int CLEANUP_INTERVAL_TICKS = 20;

    private final Map<UUID, SquadData> squads = new LinkedHashMap<>();

    public static SquadManager get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                SquadManager::load,
                SquadManager::new,
                DATA_NAME);
    }

    /**
     * Server tick: drives each squad's danger map from the centre of its loaded members, and every
     * 20 ticks forgets expired threat intel.
     */
    public static void tick(MinecraftServer server) {
        SquadManager manager = get(server.m_129783_());
        long now = server.m_129783_().m_46467_();
        boolean cleanup = now % CLEANUP_INTERVAL_TICKS == 0L;
        for (SquadData squad : manager.squads.values()) {
            if (cleanup) squad.getThreatIntel().cleanup(now);
            // The danger map runs in the level of the first loaded member, anchored at the centre
            // of the members in that level.
            ServerLevel anchorLevel = null;
            Vec3 sum = Vec3.f_82478_;
            int count = 0;
            for (UUID memberId : squad.getMemberIds()) {
                for (ServerLevel level : server.m_129785_()) {
                    if (!(level.m_8791_(memberId) instanceof LivingEntity member)) continue;
                    if (member.m_6084_() && (anchorLevel == null || anchorLevel == level)) {
                        anchorLevel = level;
                        sum = sum.m_82549_(member.m_20182_());
                        count++;
                    }
                    break;
                }
            }
            if (count > 0) {
                squad.getDangerMap().tick(anchorLevel, anchorLevel.m_46467_(), sum.m_82490_(1.0 / count), squad.getThreatIntel());
            }
        }
        // Intel, modes and callsigns change inside SquadData, so the squads are saved periodically.
        if (cleanup && !manager.squads.isEmpty()) manager.m_77762_();
    }

    /** Every squad's intel that knows the threat keeps it as dead. */
    public void markThreatDead(UUID threatId) {
        for (SquadData squad : squads.values()) squad.getThreatIntel().markThreatDead(threatId);
    }

    public Optional<SquadData> getSquadById(@Nullable UUID squadId) {
        return squadId == null ? Optional.empty() : Optional.ofNullable(squads.get(squadId));
    }

    public Optional<SquadData> getSquadByLeader(UUID leaderId) {
        for (SquadData squad : squads.values()) {
            if (squad.getLeaderId().equals(leaderId)) return Optional.of(squad);
        }
        return Optional.empty();
    }

    /** A leader leads one squad: an existing squad of the leader is returned as it is. */
    public SquadData createSquad(UUID leaderId) {
        Optional<SquadData> existing = getSquadByLeader(leaderId);
        if (existing.isPresent()) return existing.get();
        SquadData squad = new SquadData(UUID.randomUUID(), leaderId);
        squads.put(squad.getSquadId(), squad);
        m_77762_();
        return squad;
    }

    /** A soldier is in at most one squad, so it leaves any other squad first. Unknown squads are ignored. */
    public void addMemberToSquad(UUID squadId, UUID memberId) {
        SquadData squad = squads.get(squadId);
        if (squad == null) return;
        for (SquadData other : squads.values()) {
            if (other != squad) other.getMemberIds().remove(memberId);
        }
        if (!squad.getMemberIds().contains(memberId)) squad.getMemberIds().add(memberId);
        m_77762_();
    }

    /** The squad itself stays, even when empty, since its leader still leads it. */
    public void removeMemberFromSquad(UUID memberId) {
        boolean removed = false;
        for (SquadData squad : squads.values()) {
            removed |= squad.getMemberIds().remove(memberId);
        }
        if (removed) m_77762_();
    }

    /** Loaded living members of the squad, optionally only those of one fire team. */
    public List<LivingEntity> getSquadMembers(ServerLevel level, UUID squadId, @Nullable FireTeam fireTeam) {
        List<LivingEntity> members = new ArrayList<>();
        SquadData squad = squads.get(squadId);
        if (squad == null) return members;
        for (UUID memberId : squad.getMemberIds()) {
            Entity entity = level.m_8791_(memberId);
            if (!(entity instanceof LivingEntity member) || !member.m_6084_()) continue;
            if (fireTeam != null && !(member instanceof SoldierEntity soldier && soldier.getFireTeam() == fireTeam)) continue;
            members.add(member);
        }
        return members;
    }

    /** Drops every squad, so one sim scenario's squads and intel never reach the next. */
    public void resetForSim() {
        squads.clear();
        m_77762_();
    }

    /** Squads missing their id or leader are skipped. */
    public static SquadManager load(CompoundTag tag) {
        SquadManager manager = new SquadManager();
        ListTag list = tag.m_128437_("Squads", 10);
        for (int i = 0; i < list.size(); i++) {
            SquadData squad = SquadData.load(list.m_128728_(i));
            if (squad != null) manager.squads.put(squad.getSquadId(), squad);
        }
        return manager;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (SquadData squad : squads.values()) list.add(squad.save());
        tag.m_128365_("Squads", list);
        return tag;
    }
}
