/*
 * Keeps friend-or-foe stances between player pairs and team pairs, plus timed events that fix a
 * stance between two sides, pending change requests and recent attack ticks, all in string-keyed
 * maps that are written to and read from tags. resolve picks a stance in fixed precedence: same
 * player, then a matching event, then a player-pair entry, then a team-pair entry, then same team,
 * else NEUTRAL. A player request that would move a pair out of HOSTILE waits for the other
 * player's acceptance, and an event covering the pair holds an accepted change until no event
 * covers it. resolve, acceptPlayerChange and events run cleanup for the current tick first, which
 * drops expired events and stale attack ticks and applies accepted changes that are no longer
 * held.
 */
package com.altato.squad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class FofRelations extends SavedData {
    private static final String DATA_NAME = "steves_army_fof_relations";
    /**
     * Window in ticks during which a recorded attack still counts: mayRetaliate allows up to and
     * including it, and cleanup drops entries older than it, e.g. an attack at tick 1000 allows
     * retaliation through tick 1600 and is dropped from tick 1601.
     */
    private static final long COMBAT_LOCK_TICKS = 600L;

    /**
     * Player-pair stances keyed by playerKey, so the order of the two UUIDs doesn't matter.
     */
    private final Map<String, FofStance> players = new HashMap<>();
    /**
     * Team-pair stances keyed by teamKey, order-independent in the same way.
     */
    private final Map<String, FofStance> teams = new HashMap<>();
    /**
     * At most one pending request per player pair, under the same playerKey used by players.
     */
    private final Map<String, PendingChange> pending = new HashMap<>();
    /**
     * Last attack tick per unordered player pair, keyed by playerKey.
     */
    private final Map<String, Long> combat = new HashMap<>();
    /**
     * Last attack tick under an ordered defender/attacker string, so only the attacked player
     * gains a retaliation window.
     */
    private final Map<String, Long> retaliation = new HashMap<>();
    private final Map<String, EventRecord> events = new HashMap<>();
    /**
     * Starting at Long.MIN_VALUE makes the first cleanup run, while repeat calls within one tick
     * return early.
     */
    private long lastCleanupTick = Long.MIN_VALUE;

    /**
     * Passes load and the no-argument constructor to m_164861_ together with DATA_NAME.
     */
    public static FofRelations get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                FofRelations::load,
                FofRelations::new,
                DATA_NAME);
    }

    /** Result of a requested relation change. */
    public enum ChangeResult {
        APPLIED,
        /**
         * The request is stored until the other player accepts it.
         */
        PENDING,
        /**
         * A team-pair or event decides the stance, or an accepted change is waiting on an event.
         */
        LOCKED,
        /**
         * Bad arguments, or no pending request matching the accepter and requester.
         */
        INVALID
    }

    /**
     * The stance plus a label naming the rule that produced it: owner, event:<id>, player-pair,
     * team-pair, same-team or default; requestPlayerChange decides locking from these labels.
     */
    public record Resolution(FofStance stance, String source) {}

    /**
     * desired null means the pair entry is cleared when applied; acceptedByOther is set when the
     * other player accepts while an event still covers the pair.
     */
    public record PendingChange(UUID requester, UUID other, @Nullable FofStance desired, boolean acceptedByOther) {
        PendingChange accepted() {
            return new PendingChange(requester, other, desired, true);
        }
    }

    /**
     * Snapshot of an event whose sets are unmodifiable copies made by EventRecord.view, so callers
     * can't alter stored events.
     */
    public record EventView(
            String id,
            Set<UUID> left,
            Set<UUID> right,
            Set<String> leftTeams,
            Set<String> rightTeams,
            FofStance stance,
            long expiresAt) {}
    /**
     * Internal event: the players and teams on each side and the stance between the sides; an
     * expiresAt of zero or less is never removed by cleanup.
     */
    private record EventRecord(
            String id,
            Set<UUID> left,
            Set<UUID> right,
            Set<String> leftTeams,
            Set<String> rightTeams,
            FofStance stance,
            long expiresAt) {
        EventView view() {
            return new EventView(id, Set.copyOf(left), Set.copyOf(right), Set.copyOf(leftTeams), Set.copyOf(rightTeams), stance, expiresAt);
        }
    }

    /**
     * Rules are tried in order and the first hit wins, so an event overrides stored pair stances
     * and a team-pair entry overrides same-team friendliness. Example: players on teams red and
     * blue with a red/blue HOSTILE entry resolve to HOSTILE from team-pair, but if their player
     * pair is stored as FRIENDLY they get FRIENDLY from player-pair.
     */
    public Resolution resolve(
            @Nullable UUID a,
            @Nullable String teamA,
            @Nullable UUID b,
            @Nullable String teamB,
            long tick) {
        cleanup(tick);
        // The same non-null UUID on both sides is friendly ahead of any event.
        if (a != null && a.equals(b)) return new Resolution(FofStance.FRIENDLY, "owner");
        // Event matching uses a party's UUID when present and its team only when the UUID is null.
        EventRecord event = eventFor(a, teamA, b, teamB);
        if (event != null) return new Resolution(event.stance(), "event:" + event.id());
        if (a != null && b != null) {
            // An accepted change held back by an event is applied here once no event covers the
            // pair, before the stored stance is read; this matters because cleanup won't rerun
            // within the same tick.
            applyApprovedIfReady(a, b, tick);
            FofStance player = players.get(playerKey(a, b));
            if (player != null) return new Resolution(player, "player-pair");
        }
        if (teamA != null && teamB != null) {
            FofStance team = teams.get(teamKey(teamA, teamB));
            if (team != null) return new Resolution(team, "team-pair");
            // Same team counts only when there is no explicit team-pair entry.
            if (teamA.equals(teamB)) return new Resolution(FofStance.FRIENDLY, "same-team");
        }
        return new Resolution(FofStance.NEUTRAL, "default");
    }

    /**
     * Without team names the team-pair rule can't fire, so only an event can lock the request.
     */
    public ChangeResult requestPlayerChange(UUID requester, UUID other, @Nullable FofStance desired, long tick) {
        return requestPlayerChange(requester, other, desired, null, null, tick);
    }

    /**
     * Resolves the current stance first, which also runs cleanup and applies any ready accepted
     * change, then decides between LOCKED, PENDING and APPLIED.
     */
    public ChangeResult requestPlayerChange(
            UUID requester,
            UUID other,
            @Nullable FofStance desired,
            @Nullable String requesterTeam,
            @Nullable String otherTeam,
            long tick) {
        if (requester == null || other == null || requester.equals(other)) return ChangeResult.INVALID;
        String key = playerKey(requester, other);
        Resolution resolution = resolve(requester, requesterTeam, other, otherTeam, tick);
        // A stance set by a team-pair entry or an event can't be overridden for one player pair.
        if (resolution.source().equals("team-pair") || resolution.source().startsWith("event:")) return ChangeResult.LOCKED;
        FofStance current = resolution.stance();
        // Leaving HOSTILE for any other value, null included, needs the other player's acceptance
        // and replaces any earlier request for the pair; moving to HOSTILE or changing a
        // non-hostile stance applies at once and drops any pending request.
        if (current == FofStance.HOSTILE && desired != FofStance.HOSTILE) {
            pending.put(key, new PendingChange(requester, other, desired, false));
            m_77762_();
            return ChangeResult.PENDING;
        }
        // Null removes the pair entry, so the pair falls back to team rules or the default.
        if (desired == null) players.remove(key); else players.put(key, desired);
        pending.remove(key);
        m_77762_();
        return ChangeResult.APPLIED;
    }

    /**
     * Only the other party of the stored request can accept, naming its original requester; a
     * swapped or missing request gives INVALID. If an event still covers the two players the
     * change is kept with its accepted flag and applied later by cleanup or resolve; otherwise it
     * applies now.
     */
    public ChangeResult acceptPlayerChange(UUID accepter, UUID requester, long tick) {
        if (accepter == null || requester == null || accepter.equals(requester)) return ChangeResult.INVALID;
        cleanup(tick);
        String key = playerKey(accepter, requester);
        PendingChange change = pending.get(key);
        if (change == null || !change.other().equals(accepter) || !change.requester().equals(requester)) return ChangeResult.INVALID;
        // Only player membership is checked here, so an event naming just their teams doesn't hold
        // the change back.
        if (eventFor(accepter, requester) != null) {
            pending.put(key, change.accepted());
            m_77762_();
            return ChangeResult.LOCKED;
        }
        applyPending(key, change);
        return ChangeResult.APPLIED;
    }

    /**
     * Either player may cancel, since the key ignores order; false when no request exists for the
     * pair.
     */
    public boolean cancelPlayerChange(UUID actor, UUID other) {
        if (pending.remove(playerKey(actor, other)) == null) return false;
        m_77762_();
        return true;
    }

    /**
     * Splits each player key at its first slash back into two UUIDs and collects the stance for
     * every pair that includes owner, keyed by the other player.
     */
    public Map<UUID, FofStance> playerRelations(UUID owner) {
        Map<UUID, FofStance> result = new HashMap<>();
        players.forEach((key, stance) -> {
            String[] parts = key.split("/", 2);
            UUID a = UUID.fromString(parts[0]);
            UUID b = UUID.fromString(parts[1]);
            if (a.equals(owner)) result.put(b, stance);
            else if (b.equals(owner)) result.put(a, stance);
        });
        // Unmodifiable copy, so callers can't change stored state through the result.
        return Map.copyOf(result);
    }

    /**
     * Same scan over team keys, returning each partner team of team with its stance.
     */
    public Map<String, FofStance> teamRelations(String team) {
        Map<String, FofStance> result = new HashMap<>();
        teams.forEach((key, stance) -> {
            String[] parts = key.split("/", 2);
            if (parts[0].equals(team)) result.put(parts[1], stance);
            else if (parts[1].equals(team)) result.put(parts[0], stance);
        });
        return Map.copyOf(result);
    }

    /**
     * Covers requests both sent and received by the player.
     */
    public List<PendingChange> pendingFor(UUID player) {
        List<PendingChange> result = new ArrayList<>();
        pending.values().forEach(change -> {
            if (change.requester().equals(player) || change.other().equals(player)) result.add(change);
        });
        return List.copyOf(result);
    }

    /**
     * Rejects null, blank or identical names; null stance clears the pair. Events and pending
     * requests are not consulted.
     */
    public boolean setTeamRelation(String first, String second, @Nullable FofStance stance) {
        if (first == null || second == null || first.isBlank() || second.isBlank() || first.equals(second)) return false;
        String key = teamKey(first, second);
        if (stance == null) teams.remove(key); else teams.put(key, stance);
        m_77762_();
        return true;
    }

    /**
     * Sets or clears a player-pair stance directly, bypassing the HOSTILE acceptance rule and
     * event lock of requestPlayerChange, and discards any pending request for the pair.
     */
    public boolean forcePlayerRelation(UUID first, UUID second, @Nullable FofStance stance) {
        if (first == null || second == null || first.equals(second)) return false;
        String key = playerKey(first, second);
        if (stance == null) players.remove(key); else players.put(key, stance);
        pending.remove(key);
        m_77762_();
        return true;
    }

    public List<EventView> events(long tick) {
        // Cleanup first so expired events aren't listed.
        cleanup(tick);
        return events.values().stream().map(EventRecord::view).toList();
    }

    /**
     * Player-only event with empty team sides.
     */
    public boolean startEvent(String id, Set<UUID> left, Set<UUID> right, FofStance stance, long expiresAt) {
        return startEvent(id, left, right, Set.of(), Set.of(), stance, expiresAt);
    }

    /**
     * False for a blank or duplicate id, a null stance or set, a side with neither players nor
     * teams, a player or team on both sides, or a clash with another event; the sets are copied
     * before storing.
     */
    public boolean startEvent(String id, Set<UUID> left, Set<UUID> right, Set<String> leftTeams, Set<String> rightTeams, FofStance stance, long expiresAt) {
        if (id == null || id.isBlank() || events.containsKey(id) || stance == null
                || left == null || right == null || leftTeams == null || rightTeams == null
                || (left.isEmpty() && leftTeams.isEmpty()) || (right.isEmpty() && rightTeams.isEmpty()) || left.stream().anyMatch(right::contains) || leftTeams.stream().anyMatch(rightTeams::contains)) return false;
        if (conflictsWithEvents(id, left, right, leftTeams, rightTeams, stance)) return false;
        events.put(id, new EventRecord(id, Set.copyOf(left), Set.copyOf(right), Set.copyOf(leftTeams), Set.copyOf(rightTeams), stance, expiresAt));
        m_77762_();
        return true;
    }

    public boolean endEvent(String id) {
        if (events.remove(id) == null) return false;
        m_77762_();
        return true;
    }

    /**
     * Works on mutable copies and stores a new record only after every check passes, so a rejected
     * add leaves the event unchanged. Rejects a player already on either side and an add that
     * would clash with another event; teams and expiry carry over.
     */
    public boolean addEventParticipant(String id, boolean leftSide, UUID player) {
        EventRecord event = events.get(id);
        if (event == null || player == null) return false;
        Set<UUID> left = new HashSet<>(event.left()), right = new HashSet<>(event.right());
        if ((leftSide ? right : left).contains(player)) return false;
        if (!(leftSide ? left : right).add(player)) return false;
        if (conflictsWithEvents(id, left, right, event.leftTeams(), event.rightTeams(), event.stance())) return false;
        events.put(id, new EventRecord(id, Set.copyOf(left), Set.copyOf(right), event.leftTeams(), event.rightTeams(), event.stance(), event.expiresAt()));
        m_77762_();
        return true;
    }

    /**
     * Removes the player from whichever side holds them, refusing when the player wasn't there or
     * when a side would be left with no players and no teams.
     */
    public boolean removeEventParticipant(String id, UUID player) {
        EventRecord event = events.get(id);
        if (event == null || player == null) return false;
        Set<UUID> left = new HashSet<>(event.left()), right = new HashSet<>(event.right());
        // Non-short-circuit | makes both removes run.
        boolean removed = left.remove(player) | right.remove(player);
        if (!removed || (left.isEmpty() && event.leftTeams().isEmpty()) || (right.isEmpty() && event.rightTeams().isEmpty())) return false;
        events.put(id, new EventRecord(id, Set.copyOf(left), Set.copyOf(right), event.leftTeams(), event.rightTeams(), event.stance(), event.expiresAt()));
        m_77762_();
        return true;
    }

    /**
     * Two events overlap when they share members on both matching sides or on both crossed sides;
     * overlapping events may coexist only with the same stance. Example: A has left {p1}, right
     * {p2}, HOSTILE; a new event left {p2}, right {p1}, FRIENDLY crosses on both sides and is
     * refused, while left {p1}, right {p3} shares only the left side and is allowed.
     */
    private boolean conflictsWithEvents(String id, Set<UUID> left, Set<UUID> right, Set<String> leftTeams, Set<String> rightTeams, FofStance stance) {
        for (EventRecord event : events.values()) {
            // Skipping the given id keeps an event being edited from clashing with itself.
            if (event.id().equals(id)) continue;
            boolean sameLeft = intersects(event.left(), left) || intersects(event.leftTeams(), leftTeams);
            boolean sameRight = intersects(event.right(), right) || intersects(event.rightTeams(), rightTeams);
            boolean crossLeft = intersects(event.left(), right) || intersects(event.leftTeams(), rightTeams);
            boolean crossRight = intersects(event.right(), left) || intersects(event.rightTeams(), leftTeams);
            boolean overlap = (sameLeft && sameRight) || (crossLeft && crossRight);
            if (overlap && event.stance() != stance) return true;
        }
        return false;
    }

    private static <T> boolean intersects(Set<T> first, Set<T> second) {
        return first.stream().anyMatch(second::contains);
    }

    /**
     * Stores the tick under an unordered key in combat and an ordered defender/attacker key in
     * retaliation, so only the defender gets a retaliation window; nulls and self-hits are
     * ignored.
     */
    public void recordHostileAction(UUID attacker, UUID defender, long tick) {
        if (attacker == null || defender == null || attacker.equals(defender)) return;
        combat.put(playerKey(attacker, defender), tick);
        retaliation.put(defender + "/" + attacker, tick);
        m_77762_();
    }

    /**
     * No cleanup here, so the window is checked directly; arguments must be defender then attacker
     * to match the stored key.
     */
    public boolean mayRetaliate(UUID defender, UUID attacker, long tick) {
        Long last = retaliation.get(defender + "/" + attacker);
        return last != null && tick - last <= COMBAT_LOCK_TICKS;
    }

    /**
     * Rebuilds each map from the list saved under the same name; entries failing their field
     * checks, with an empty id or key, or whose stance reads as null are skipped.
     */
    public static FofRelations load(CompoundTag tag) {
        FofRelations data = new FofRelations();
        loadStances(tag.m_128437_("Players", 10), data.players);
        loadStances(tag.m_128437_("Teams", 10), data.teams);
        ListTag pendingTags = tag.m_128437_("Pending", 10);
        for (int i = 0; i < pendingTags.size(); i++) {
            CompoundTag entry = pendingTags.m_128728_(i);
            if (!entry.m_128403_("Requester") || !entry.m_128403_("Other")) continue;
            // desired stays null when no Desired entry is found, matching the save method, which
            // writes it only for non-null values.
            FofStance desired = entry.m_128425_("Desired", 3) ? FofStance.fromOrdinal(entry.m_128451_("Desired")) : null;
            // Rebuilt through playerKey so the key matches what lookups compute.
            data.pending.put(playerKey(entry.m_128342_("Requester"), entry.m_128342_("Other")),
                    new PendingChange(entry.m_128342_("Requester"), entry.m_128342_("Other"), desired, entry.m_128471_("Accepted")));
        }
        ListTag combatTags = tag.m_128437_("Combat", 10);
        for (int i = 0; i < combatTags.size(); i++) {
            CompoundTag entry = combatTags.m_128728_(i);
            if (entry.m_128403_("A") && entry.m_128403_("B")) data.combat.put(playerKey(entry.m_128342_("A"), entry.m_128342_("B")), entry.m_128454_("Tick"));
        }
        ListTag eventTags = tag.m_128437_("Events", 10);
        for (int i = 0; i < eventTags.size(); i++) {
            CompoundTag entry = eventTags.m_128728_(i);
            FofStance stance = FofStance.fromOrdinal(entry.m_128451_("Stance"));
            Set<UUID> left = readUuids(entry.m_128437_("Left", 10));
            Set<UUID> right = readUuids(entry.m_128437_("Right", 10));
            String id = entry.m_128461_("Id");
            if (!id.isEmpty() && stance != null) data.events.put(id, new EventRecord(id, left, right, readStrings(entry.m_128437_("LeftTeams", 8)), readStrings(entry.m_128437_("RightTeams", 8)), stance, entry.m_128454_("ExpiresAt")));
        }
        ListTag retaliationTags = tag.m_128437_("Retaliation", 10);
        for (int i = 0; i < retaliationTags.size(); i++) {
            CompoundTag entry = retaliationTags.m_128728_(i);
            // Key is built in defender/attacker order, not through playerKey, to match
            // mayRetaliate.
            if (entry.m_128403_("Defender") && entry.m_128403_("Attacker")) data.retaliation.put(entry.m_128342_("Defender") + "/" + entry.m_128342_("Attacker"), entry.m_128454_("Tick"));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("Players", saveStances(players));
        tag.m_128365_("Teams", saveStances(teams));
        ListTag pendingTags = new ListTag();
        pending.values().forEach(change -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Requester", change.requester());
            entry.m_128362_("Other", change.other());
            // Omitted for null; load reads the absence back as a clearing request.
            if (change.desired() != null) entry.m_128405_("Desired", change.desired().ordinal());
            entry.m_128379_("Accepted", change.acceptedByOther());
            pendingTags.add(entry);
        });
        tag.m_128365_("Pending", pendingTags);
        ListTag combatTags = new ListTag();
        combat.forEach((key, value) -> {
            String[] parts = key.split("/", 2);
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("A", UUID.fromString(parts[0]));
            entry.m_128362_("B", UUID.fromString(parts[1]));
            entry.m_128356_("Tick", value);
            combatTags.add(entry);
        });
        tag.m_128365_("Combat", combatTags);
        ListTag eventTags = new ListTag();
        events.values().forEach(event -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Id", event.id());
            entry.m_128405_("Stance", event.stance().ordinal());
            entry.m_128356_("ExpiresAt", event.expiresAt());
            entry.m_128365_("Left", writeUuids(event.left()));
            entry.m_128365_("Right", writeUuids(event.right()));
            eventTags.add(entry);
            entry.m_128365_("LeftTeams", writeStrings(event.leftTeams()));
            entry.m_128365_("RightTeams", writeStrings(event.rightTeams()));
        });
        tag.m_128365_("Events", eventTags);
        ListTag retaliationTags = new ListTag();
        retaliation.forEach((key, value) -> {
            String[] parts = key.split("/", 2);
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Defender", UUID.fromString(parts[0]));
            entry.m_128362_("Attacker", UUID.fromString(parts[1]));
            entry.m_128356_("Tick", value);
            retaliationTags.add(entry);
        });
        tag.m_128365_("Retaliation", retaliationTags);
        return tag;
    }

    /**
     * Removes expired events and attack ticks older than the window, then applies every accepted
     * pending change that no event covers. It iterates a copy of the pending entries because
     * applyPending removes from the map.
     */
    private void cleanup(long tick) {
        if (lastCleanupTick == tick) return;
        lastCleanupTick = tick;
        // Example: an event with expiresAt 2000 is removed on the first cleanup at tick 2000 or
        // later.
        boolean changed = events.values().removeIf(event -> event.expiresAt() > 0 && event.expiresAt() <= tick);
        changed |= combat.values().removeIf(last -> tick - last > COMBAT_LOCK_TICKS);
        changed |= retaliation.values().removeIf(last -> tick - last > COMBAT_LOCK_TICKS);
        for (Map.Entry<String, PendingChange> entry : new ArrayList<>(pending.entrySet())) {
            PendingChange change = entry.getValue();
            if (change.acceptedByOther() && eventFor(change.requester(), change.other()) == null) applyPending(entry.getKey(), change);
        }
        // applyPending already calls m_77762_ for each applied change, so changed only tracks the
        // removals above.
        if (changed) m_77762_();
    }

    /**
     * Same release check as cleanup but for a single pair.
     */
    private void applyApprovedIfReady(UUID a, UUID b, long tick) {
        String key = playerKey(a, b);
        PendingChange change = pending.get(key);
        if (change != null && change.acceptedByOther() && eventFor(a, b) == null) applyPending(key, change);
    }

    /**
     * Null desired clears the pair entry rather than storing a stance.
     */
    private void applyPending(String key, PendingChange change) {
        if (change.desired() == null) players.remove(key); else players.put(key, change.desired());
        pending.remove(key);
        m_77762_();
    }

    /**
     * True when the pair has no recorded attack or the last one is older than the window.
     */
    private boolean isCombatQuiet(String key, long tick) {
        Long last = combat.get(key);
        return last == null || tick - last > COMBAT_LOCK_TICKS;
    }

    @Nullable
    private EventRecord eventFor(UUID a, UUID b) { return eventFor(a, null, b, null); }

    @Nullable
    private EventRecord eventFor(@Nullable UUID a, @Nullable String teamA, @Nullable UUID b, @Nullable String teamB) {
        for (EventRecord event : events.values()) {
            boolean direct = eventSideContains(a, teamA, event.left(), event.leftTeams()) && eventSideContains(b, teamB, event.right(), event.rightTeams());
            boolean reverse = eventSideContains(b, teamB, event.left(), event.leftTeams()) && eventSideContains(a, teamA, event.right(), event.rightTeams());
            if (direct || reverse) return event;
        }
        return null;
    }

    /**
     * A null UUID with a null team matches no side.
     */
    private static boolean eventSideContains(@Nullable UUID player, @Nullable String team, Set<UUID> players, Set<String> teams) {
        return player != null ? players.contains(player) : team != null && teams.contains(team);
    }

    /**
     * Orders the two UUID strings so both argument orders give one key, e.g. playerKey(b, a)
     * equals playerKey(a, b); the slash lets readers split it back.
     */
    private static String playerKey(UUID first, UUID second) {
        return first.toString().compareTo(second.toString()) < 0 ? first + "/" + second : second + "/" + first;
    }

    /**
     * Same ordering for team names, so first/second and second/first share one entry.
     */
    private static String teamKey(String first, String second) {
        return first.compareTo(second) < 0 ? first + "/" + second : second + "/" + first;
    }

    /**
     * Skips entries with an empty key or a stance that reads as null.
     */
    private static void loadStances(ListTag list, Map<String, FofStance> output) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            String key = entry.m_128461_("Key");
            FofStance stance = FofStance.fromOrdinal(entry.m_128451_("Stance"));
            if (!key.isEmpty() && stance != null) output.put(key, stance);
        }
    }

    /**
     * Each entry holds the map key as written and the stance ordinal.
     */
    private static ListTag saveStances(Map<String, FofStance> source) {
        ListTag list = new ListTag();
        source.forEach((key, stance) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Key", key);
            entry.m_128405_("Stance", stance.ordinal());
            list.add(entry);
        });
        return list;
    }

    /**
     * Skips entries without an Id UUID; duplicates collapse in the set.
     */
    private static Set<UUID> readUuids(ListTag list) {
        Set<UUID> result = new HashSet<>();
        for (int i = 0; i < list.size(); i++) if (list.m_128728_(i).m_128403_("Id")) result.add(list.m_128728_(i).m_128342_("Id"));
        return result;
    }

    private static ListTag writeUuids(Set<UUID> ids) {
        ListTag list = new ListTag();
        ids.forEach(id -> { CompoundTag entry = new CompoundTag(); entry.m_128362_("Id", id); list.add(entry); });
        return list;
    }

    /**
     * Empty strings are dropped.
     */
    private static Set<String> readStrings(ListTag list) {
        Set<String> result = new HashSet<>();
        for (int i = 0; i < list.size(); i++) if (!list.m_128778_(i).isEmpty()) result.add(list.m_128778_(i));
        return result;
    }

    private static ListTag writeStrings(Set<String> values) {
        ListTag list = new ListTag();
        values.forEach(value -> list.add(StringTag.m_129297_(value)));
        return list;
    }
}
