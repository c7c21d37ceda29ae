/*
 * Keeps, per owner UUID, a chosen spawn team and a map from soldier UUID to team, all inside one
 * SavedData Store looked up under DATA_NAME through the given level's m_7654_().m_129783_(). get()
 * returns the same FireTeamAssignment for an owner for as long as that Store object lives,
 * creating one with ALPHA and an empty roster on first request. The setters call m_77762_ on the
 * shared Store; Store.load rebuilds every owner from the "Owners" list and m_7176_ writes the same
 * layout back.
 */
package com.altato.squad;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * One owner's fire-team roster and the team new recruits join. Every owner's entry is saved in
 * the overworld's data storage.
 */
public class FireTeamAssignment {
    private static final String DATA_NAME = "steves_army_fire_teams";

    /**
     * Back reference so an owner's changes can call m_77762_ on the Store that holds it.
     */
    private final Store store;
    /**
     * ALPHA until set, or until a load finds a known saved name.
     */
    private FireTeam selectedSpawnTeam = FireTeam.ALPHA;
    private final Map<UUID, FireTeam> roster = new HashMap<>();

    private FireTeamAssignment(Store store) {
        this.store = store;
    }

    public static FireTeamAssignment get(ServerLevel level, UUID ownerId) {
        Store store = level.m_7654_().m_129783_().m_8895_().m_164861_(Store::load, Store::new, DATA_NAME);
        // A first call creates and keeps an entry even if nothing is set afterwards, so that owner
        // is written with SpawnTeam ALPHA and an empty Roster.
        return store.owners.computeIfAbsent(ownerId, id -> new FireTeamAssignment(store));
    }

    public FireTeam getSelectedSpawnTeam() {
        return selectedSpawnTeam;
    }

    public void setSelectedSpawnTeam(FireTeam team) {
        selectedSpawnTeam = team;
        // Called even when the team equals the current one.
        store.m_77762_();
    }

    public void assignToTeam(UUID soldierId, FireTeam team) {
        // put returns the previous team, or null for a new soldier, so m_77762_ runs only on a
        // change: assigning the same team twice calls it once.
        if (roster.put(soldierId, team) != team) store.m_77762_();
    }

    private static final class Store extends SavedData {
        private final Map<UUID, FireTeamAssignment> owners = new HashMap<>();

        /** Unknown team names are skipped; an unknown spawn team reads as ALPHA. */
        static Store load(CompoundTag tag) {
            Store store = new Store();
            ListTag list = tag.m_128437_("Owners", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                // An entry without an Owner is dropped whole, roster included.
                if (!entry.m_128403_("Owner")) continue;
                FireTeamAssignment owner = new FireTeamAssignment(store);
                FireTeam spawn = team(entry.m_128461_("SpawnTeam"));
                // team() gives null for a missing or unknown name, which leaves the ALPHA default.
                if (spawn != null) owner.selectedSpawnTeam = spawn;
                ListTag members = entry.m_128437_("Roster", 10);
                for (int j = 0; j < members.size(); j++) {
                    CompoundTag member = members.m_128728_(j);
                    FireTeam team = team(member.m_128461_("Team"));
                    // A member is kept only when both its Soldier id and a known Team name are
                    // present.
                    if (member.m_128403_("Soldier") && team != null) owner.roster.put(member.m_128342_("Soldier"), team);
                }
                // A repeated Owner id replaces the earlier entry.
                store.owners.put(entry.m_128342_("Owner"), owner);
            }
            return store;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag list = new ListTag();
            owners.forEach((ownerId, owner) -> {
                CompoundTag entry = new CompoundTag();
                entry.m_128362_("Owner", ownerId);
                // Saved by enum name, which team() matches on load, so a renamed FireTeam constant
                // makes old saves fall back to ALPHA or lose members.
                entry.m_128359_("SpawnTeam", owner.selectedSpawnTeam.name());
                ListTag members = new ListTag();
                owner.roster.forEach((soldierId, team) -> {
                    CompoundTag member = new CompoundTag();
                    member.m_128362_("Soldier", soldierId);
                    member.m_128359_("Team", team.name());
                    members.add(member);
                });
                entry.m_128365_("Roster", members);
                list.add(entry);
            });
            tag.m_128365_("Owners", list);
            return tag;
        }

        private static FireTeam team(String name) {
            // Exact, case-sensitive match against the constant names.
            for (FireTeam team : FireTeam.values()) if (team.name().equals(name)) return team;
            return null;
        }
    }
}
