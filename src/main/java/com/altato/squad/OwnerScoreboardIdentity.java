/*
 * Stores a map from owner UUID to name string as server saved data, which get fetches from server
 * storage under DATA_NAME, passing load and the constructor. remember records a player's name and
 * name reads it back. load and m_7176_ convert the map to and from an Owners list of Owner/Name
 * compounds.
 */
package com.altato.squad;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public final class OwnerScoreboardIdentity extends SavedData {
	private static final String DATA_NAME = "steves_army_owner_scoreboard_identity";

	private final Map<UUID, String> names = new HashMap<>();

	public static OwnerScoreboardIdentity get(MinecraftServer server) {
		return server.m_129783_().m_8895_().m_164861_(
				OwnerScoreboardIdentity::load,
				OwnerScoreboardIdentity::new,
				DATA_NAME
		);
	}

	public void remember(ServerPlayer player) {
		String name = player.m_6302_();
		// Map.put returns the previous name or null, so m_77762_ runs the first time a UUID is
		// seen and whenever its name changes, but not when the same name repeats.
		if (!name.equals(names.put(player.m_20148_(), name))) {
			m_77762_();
		}
	}

	@Nullable
	public String name(UUID ownerId) {
		return names.get(ownerId);
	}

	public static OwnerScoreboardIdentity load(CompoundTag tag) {
		var data = new OwnerScoreboardIdentity();
		// 10 is the compound tag type id
		ListTag entries = tag.m_128437_("Owners", 10);
		for (int i = 0; i < entries.size(); i++) {
			CompoundTag entry = entries.m_128728_(i);
			String name = entry.m_128461_("Name");
			// Entries that fail the m_128403_ check or have an empty Name are skipped.
			if (entry.m_128403_("Owner") && !name.isEmpty()) {
				data.names.put(entry.m_128342_("Owner"), name);
			}
		}
		return data;
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		ListTag entries = new ListTag();
		// HashMap order is unspecified, so the list order can differ between saves.
		names.forEach((uuid, name) -> {
			var entry = new CompoundTag();
			entry.m_128362_("Owner", uuid);
			entry.m_128359_("Name", name);
			entries.add(entry);
		});
		tag.m_128365_("Owners", entries);
		return tag;
	}
}
