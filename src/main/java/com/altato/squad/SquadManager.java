package com.altato.squad;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Registry of squads. It lives in the overworld's data storage, so squads are global.
 */
public final class SquadManager extends SavedData {
    private static final String DATA_NAME = "steves_army_squads";

    public static SquadManager get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                SquadManager::load,
                SquadManager::new,
                DATA_NAME);
    }

    public Optional<SquadData> getSquadById(@Nullable UUID squadId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public Optional<SquadData> getSquadByLeader(UUID leaderId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public SquadData createSquad(UUID leaderId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void addMemberToSquad(UUID squadId, UUID memberId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void removeMemberFromSquad(UUID memberId) {
        throw new UnsupportedOperationException("not written yet");
    }

    /** Loaded members of the squad, optionally only those of one fire team. */
    public List<LivingEntity> getSquadMembers(ServerLevel level, UUID squadId, @Nullable FireTeam fireTeam) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void resetForSim() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static SquadManager load(CompoundTag tag) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        throw new UnsupportedOperationException("not written yet");
    }
}
