package com.altato.squad;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-owner registry of soldiers and their resupply settings.
 */
public final class OwnedSoldierRegistry extends SavedData {
    private static final String DATA_NAME = "steves_army_owned_soldiers";

    public static OwnedSoldierRegistry get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                OwnedSoldierRegistry::load,
                OwnedSoldierRegistry::new,
                DATA_NAME);
    }

    public void setResupplyConfig(UUID ownerId, ResupplyConfig config) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void clearSimResupplyConfig(UUID ownerId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static OwnedSoldierRegistry load(CompoundTag tag) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        throw new UnsupportedOperationException("not written yet");
    }
}
