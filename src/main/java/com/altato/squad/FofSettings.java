package com.altato.squad;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-owner stances toward non-player target categories.
 */
public final class FofSettings extends SavedData {
    private static final String DATA_NAME = "steves_army_fof_settings";

    public static FofSettings get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                FofSettings::load,
                FofSettings::new,
                DATA_NAME);
    }

    /** Settings of one owner. */
    public final class OwnerSettings {
        public void setCategory(FofCategory category, FofStance stance) {
            throw new UnsupportedOperationException("not written yet");
        }

        /** Null when the owner set no stance for the category. */
        @Nullable
        public FofStance getCategory(FofCategory category) {
            throw new UnsupportedOperationException("not written yet");
        }
    }

    /** Creates the owner's entry if absent. */
    public OwnerSettings owner(UUID ownerId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public void clearOwner(UUID ownerId) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static FofSettings load(CompoundTag tag) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        throw new UnsupportedOperationException("not written yet");
    }
}
