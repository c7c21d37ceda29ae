/*
 * Stores, per owner UUID, an optional FofStance for each FofCategory in one SavedData fetched
 * through the server's m_129783_().m_8895_() under DATA_NAME. Callers reach an owner's
 * OwnerSettings through owner(), read with getCategory and write with setCategory, which calls
 * m_77762_ on the enclosing instance only when the stance changes; clearOwner drops an owner
 * whole. load and m_7176_ convert to and from an "Owners" list of compound entries.
 */
package com.altato.squad;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-owner stances toward non-player target categories.
 */
public final class FofSettings extends SavedData {
    private static final String DATA_NAME = "steves_army_fof_settings";

    private final Map<UUID, OwnerSettings> owners = new HashMap<>();

    public static FofSettings get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                FofSettings::load,
                FofSettings::new,
                DATA_NAME);
    }

    /** Settings of one owner. */
    public final class OwnerSettings {
        /**
         * EnumMap keeps categories in declaration order, so they are written in that order.
         */
        private final Map<FofCategory, FofStance> categories = new EnumMap<>(FofCategory.class);

        public void setCategory(FofCategory category, FofStance stance) {
            // As an inner class, OwnerSettings calls the outer instance's m_77762_; setting the
            // stance already stored does nothing.
            if (categories.put(category, stance) != stance) m_77762_();
        }

        /** Null when the owner set no stance for the category. */
        @Nullable
        public FofStance getCategory(FofCategory category) {
            return categories.get(category);
        }
    }

    /** Creates the owner's entry if absent. */
    public OwnerSettings owner(UUID ownerId) {
        // Creating the entry alone does not call m_77762_, and an owner without categories is
        // skipped when written, so it does not survive a reload.
        return owners.computeIfAbsent(ownerId, id -> new OwnerSettings());
    }

    public void clearOwner(UUID ownerId) {
        if (owners.remove(ownerId) != null) m_77762_();
    }

    /** Stances are stored by ordinal under the category name; unknown ones are skipped. */
    public static FofSettings load(CompoundTag tag) {
        FofSettings data = new FofSettings();
        ListTag list = tag.m_128437_("Owners", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (!entry.m_128403_("Owner")) continue;
            // Going through owner() merges a repeated Owner id into one entry, the later stances
            // overwriting earlier ones.
            OwnerSettings owner = data.owner(entry.m_128342_("Owner"));
            CompoundTag categories = entry.m_128469_("Categories");
            for (FofCategory category : FofCategory.values()) {
                // A key that is absent or not stored as tag type 3 gives null, and fromOrdinal
                // gives null outside the constants (e.g. 5), so such values are dropped.
                FofStance stance = categories.m_128425_(category.name(), 3) ? FofStance.fromOrdinal(categories.m_128451_(category.name())) : null;
                if (stance != null) owner.categories.put(category, stance);
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        owners.forEach((ownerId, owner) -> {
            // Skips owners with no stances, which keeps empty entries out of the save.
            if (owner.categories.isEmpty()) return;
            CompoundTag categories = new CompoundTag();
            owner.categories.forEach((category, stance) -> categories.m_128405_(category.name(), stance.ordinal()));
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Owner", ownerId);
            entry.m_128365_("Categories", categories);
            list.add(entry);
        });
        tag.m_128365_("Owners", list);
        return tag;
    }
}
