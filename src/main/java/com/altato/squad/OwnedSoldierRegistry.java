/*
 * Holds at most one ResupplyConfig per owner UUID in a SavedData fetched from the server under
 * DATA_NAME; load and m_7176_ map each config to a compound entry with the owner id and the
 * config's four ints. setResupplyConfig always replaces the entry and calls m_77762_, while
 * clearSimResupplyConfig calls it only when an entry existed.
 */
package com.altato.squad;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-owner settings for the owner's soldiers: the resupply thresholds and targets its support
 * soldiers work to.
 */
public final class OwnedSoldierRegistry extends SavedData {
    private static final String DATA_NAME = "steves_army_owned_soldiers";

    private final Map<UUID, ResupplyConfig> resupply = new HashMap<>();

    public static OwnedSoldierRegistry get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                OwnedSoldierRegistry::load,
                OwnedSoldierRegistry::new,
                DATA_NAME);
    }

    /** Null when the owner set none; the support duty then uses its own defaults. */
    @Nullable
    public ResupplyConfig getResupplyConfig(UUID ownerId) {
        // Returns the stored record object itself; a caller needing one owner's settings should
        // not assume a default here.
        return resupply.get(ownerId);
    }

    public void setResupplyConfig(UUID ownerId, ResupplyConfig config) {
        // Values are stored as given, with no range checks, and a second call overwrites the
        // first.
        resupply.put(ownerId, config);
        m_77762_();
    }

    /** Removes a config a sim fixture set, so it does not outlive its scenario. */
    public void clearSimResupplyConfig(UUID ownerId) {
        // Removing an owner with no config leaves the data unmarked.
        if (resupply.remove(ownerId) != null) m_77762_();
    }

    public static OwnedSoldierRegistry load(CompoundTag tag) {
        OwnedSoldierRegistry data = new OwnedSoldierRegistry();
        ListTag list = tag.m_128437_("Resupply", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // Entries without an Owner are skipped; a repeated Owner keeps the last entry's
            // values.
            if (!entry.m_128403_("Owner")) continue;
            data.resupply.put(entry.m_128342_("Owner"), new ResupplyConfig(entry.m_128451_("AmmoThreshold"),
                    entry.m_128451_("HealingThreshold"), entry.m_128451_("AmmoTarget"), entry.m_128451_("HealingTarget")));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        resupply.forEach((ownerId, config) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Owner", ownerId);
            // These four keys must match the ones load reads exactly, or saved values will not
            // come back on reload.
            entry.m_128405_("AmmoThreshold", config.ammoThreshold());
            entry.m_128405_("HealingThreshold", config.healingThreshold());
            entry.m_128405_("AmmoTarget", config.ammoTarget());
            entry.m_128405_("HealingTarget", config.healingTarget());
            list.add(entry);
        });
        tag.m_128365_("Resupply", list);
        return tag;
    }
}
