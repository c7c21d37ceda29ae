/*
 * Tracks at most one close contact per squad with a nearby threat and decides whether a soldier
 * may advance toward a destination. tick runs for each squad. It collects the living members and
 * records any new casualties by comparing against the positions saved on the previous call. It
 * then opens, keeps, swaps or closes the contact using the squad's threat intel, and reassigns a
 * base-of-fire member and a checker member. checkAdvance reads that shared state and runs an
 * ordered series of checks, where the first one that matches gives the verdict. All state sits in
 * static maps keyed by squad or soldier id, and resetAll clears every one of them.
 */
package com.altato.squad;

import com.altato.AltaToConfig;
import com.altato.AltaToMod;
import com.altato.combat.VisibilityRay;
import com.altato.entity.SoldierEntity;
import com.altato.entity.SoldierRole;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class ContactPlan {

    /**
     * Limits how many visibility traces one search may run, both when picking a base of fire and
     * when looking for a mate with a lane on the threat; candidates after the fourth are never
     * traced.
     */
    private static final int SUPPORT_RAY_BUDGET = 4;
    /**
     * A machine gunner's destination may be no closer to the reference point than the nearest
     * non-gunner mate's distance minus this many blocks; e.g. with the front at 10 blocks,
     * destinations under 9 blocks are denied.
     */
    private static final double MG_BACK_ROW_LAG_BLOCKS = 1.0;
    /**
     * A casualty unlocks the mate-down exception for 100 ticks after it is recorded, and the
     * record itself is kept for twice that, 200 ticks.
     */
    private static final int CASUALTY_WINDOW_TICKS = 100;
    /**
     * Squared value, so 8 blocks: the radius within which a lost or suppressed mate unlocks an
     * advance.
     */
    private static final double EMERGENCY_MATE_RANGE_SQ = 64.0;
    /**
     * Squared value, so a sighting more than 4 blocks from the stored position moves the contact
     * and clears both role assignments.
     */
    private static final double KNOWN_MIGRATION_DIST_SQ = 16.0;

    /**
     * One contact per squad id at most; no entry means the squad has no close contact.
     */
    private static final Map<UUID, CloseContact> CONTACTS = new HashMap<>();
    private static final Map<UUID, Map<UUID, LostMate>> LOST_MATES = new HashMap<>();
    /**
     * Block position of each living member as of the previous tick call, used to find where a
     * member that has vanished was last seen.
     */
    private static final Map<UUID, Map<UUID, BlockPos>> MEMBER_POSITIONS = new HashMap<>();
    /**
     * Tick at which a contact was last opened or swapped; unlike CONTACTS it survives contact
     * closure and the disabled path, so contactOpenTick can still answer afterwards.
     */
    private static final Map<UUID, Long> LAST_OPEN_TICK = new HashMap<>();

    private ContactPlan() {}

    /**
     * Mutable state of one squad's contact; tick updates it in place and reassignRoles writes the
     * two role ids.
     */
    public static final class CloseContact {
        public UUID threatId;
        public BlockPos lastKnown;
        public long lastSightingTick;
        public long openedTick;
        public UUID baseOfFireId;
        public UUID checkerId;
        public long lastCombatTick;

        CloseContact(UUID threatId, BlockPos lastKnown, long lastSightingTick, long openedTick) {
            this.threatId = threatId;
            this.lastKnown = lastKnown;
            this.lastSightingTick = lastSightingTick;
            this.openedTick = openedTick;
            // Starting the combat clock at the open tick gives a new contact the full stall window
            // before the bloodless-standoff exception can apply.
            this.lastCombatTick = openedTick;
        }

        public Vec3 threatCenter() {
            return Vec3.m_82512_(lastKnown);
        }
    }

    private static final class LostMate {
        long deathTick;
        BlockPos lastSeenPos;
    }

    /**
     * Verdict returned by checkAdvance; the reason names the branch that decided it, and toString
     * renders it as ALLOW:reason or DENY:reason.
     */
    public static final class MovePermission {
        public final boolean allowed;
        public final String reason;

        private MovePermission(boolean allowed, String reason) {
            this.allowed = allowed;
            this.reason = reason;
        }

        public static MovePermission allow(String reason) {
            return new MovePermission(true, reason);
        }

        public static MovePermission deny(String reason) {
            return new MovePermission(false, reason);
        }

        @Override
        public String toString() {
            return (allowed ? "ALLOW:" : "DENY:") + reason;
        }
    }

    // ── contact state ────────────────────────────────────────────────────────

    public static void tick(ServerLevel level, SquadData squad) {
        // While the plan is disabled, contact and casualty state is dropped on every call, so
        // re-enabling starts fresh; LAST_OPEN_TICK is left untouched.
        if (!AltaToConfig.isSquadContactPlanEnabled()) {
            CONTACTS.clear();
            LOST_MATES.clear();
            MEMBER_POSITIONS.clear();
            return;
        }
        if (level == null || squad == null) return;

        MinecraftServer server = level.m_7654_();
        if (server == null) return;
        long now = server.m_129921_();
        UUID squadId = squad.getSquadId();

        List<SoldierEntity> members = livingMembers(level, squad);
        // Casualties are recorded before the empty check so that a squad wiped out in one step
        // still gets its records.
        updateCasualtyRecords(squadId, squad, members, now);

        // A squad with no living members loses its contact but keeps its casualty records.
        if (members.isEmpty()) {
            CONTACTS.remove(squadId);
            return;
        }

        // Mean position of the living members; e.g. members at x=0 and x=10 give x=5.
        Vec3 centroid = Vec3.f_82478_;
        for (SoldierEntity member : members) {
            centroid = centroid.m_82549_(member.m_20182_());
        }
        centroid = centroid.m_82490_(1.0 / members.size());
        double range = AltaToConfig.getContactCoordinationRange();
        double rangeSq = range * range;

        // Picks the most recently seen living threat whose last known position lies within the
        // coordination range of the centroid; on equal times the first one found is kept.
        SquadThreatIntel.ThreatKnowledge freshest = null;
        for (SquadThreatIntel.ThreatKnowledge threat : squad.getThreatIntel().getAllThreats()) {
            if (!threat.isAlive || threat.lastKnownPosition == null) continue;
            if (centroid.m_82557_(Vec3.m_82512_(threat.lastKnownPosition)) > rangeSq) continue;
            if (freshest == null || threat.lastSeenTime > freshest.lastSeenTime) freshest = threat;
        }

        // An existing contact closes when its threat has left the intel, is marked dead, or lies
        // beyond range of the centroid; a closed contact can be reopened later in this same call.
        CloseContact contact = CONTACTS.get(squadId);
        if (contact != null) {
            SquadThreatIntel.ThreatKnowledge known =
                    squad.getThreatIntel().getThreat(contact.threatId).orElse(null);
            boolean close = false;
            if (known == null) {
                close = true;
            } else if (!known.isAlive) {
                close = true;
            } else if (centroid.m_82557_(contact.threatCenter()) > rangeSq) {
                close = true;
            }
            if (close) {
                CONTACTS.remove(squadId);
                contact = null;
            }
        }

        if (contact == null) {
            // Without a candidate the method returns here, so no roles are assigned and the combat
            // clock is not touched.
            if (freshest == null) return; // no close contact
            contact = new CloseContact(freshest.threatEntityId,
                    freshest.lastKnownPosition.m_7949_(), freshest.lastSeenTime, now);
            CONTACTS.put(squadId, contact);
            LAST_OPEN_TICK.put(squadId, now);
            AltaToMod.LOGGER.info("[ContactPlan][diag] squad {} OPEN contact threat {} known {} at t{}",
                    squadId, contact.threatId, contact.lastKnown.m_123344_(), now);
        } else if (freshest != null && !freshest.threatEntityId.equals(contact.threatId)
                && freshest.lastSeenTime > contact.lastSightingTick) {
            // A different threat replaces the contact only when it was seen more recently than the
            // contact's last sighting; the new contact starts with no roles and a fresh combat
            // clock.
            contact = new CloseContact(freshest.threatEntityId,
                    freshest.lastKnownPosition.m_7949_(), freshest.lastSeenTime, now);
            CONTACTS.put(squadId, contact);
            LAST_OPEN_TICK.put(squadId, now);
            AltaToMod.LOGGER.info("[ContactPlan][diag] squad {} SWAP contact -> threat {} known {} at t{}",
                    squadId, contact.threatId, contact.lastKnown.m_123344_(), now);
        } else if (freshest != null && freshest.threatEntityId.equals(contact.threatId)) {
            // Reached only for the contact's own threat.
            // max keeps the sighting tick from moving backwards.
            contact.lastSightingTick = Math.max(contact.lastSightingTick, freshest.lastSeenTime);
            // Small drift in position keeps the current roles; only a jump of more than 4 blocks
            // resets them, so they are chosen again against the new spot.
            BlockPos known = freshest.lastKnownPosition.m_7949_();
            if (contact.lastKnown.m_123331_(known) > KNOWN_MIGRATION_DIST_SQ) {
                contact.lastKnown = known;
                contact.baseOfFireId = null;
                contact.checkerId = null;
            }
        }

        // Runs on every call that ends with a contact, after any open, swap or move.
        reassignRoles(level, contact, members);

        // Any member's successful shot within the stall window refreshes the combat clock; e.g.
        // with a stall of 200 at tick 1000, shots from tick 800 on count.
        long staleShotBefore = now - AltaToConfig.getAttackClearStallTicks();
        for (SoldierEntity member : members) {
            Long shot = SquadMovementCoordinator.lastSuccessfulShotTick(member);
            if (shot != null && shot >= staleShotBefore) {
                contact.lastCombatTick = now;
                break;
            }
        }
    }

    /**
     * Keeps the base of fire while it still has a clear trace from its eye to the threat,
     * otherwise searches again and may end with null. The checker is replaced when it is missing,
     * is the same member as the base of fire, or is suppressed.
     */
    private static void reassignRoles(ServerLevel level, CloseContact contact,
                                      List<SoldierEntity> members) {
        Vec3 target = contact.threatCenter();

        SoldierEntity base = memberById(members, contact.baseOfFireId);
        if (base != null && !VisibilityRay.trace(level, base.m_146892_(), target, base).clear()) {
            base = null;
            contact.baseOfFireId = null;
        }
        if (base == null) {
            contact.baseOfFireId = pickBaseOfFire(level, members, target);
        }

        SoldierEntity checker = memberById(members, contact.checkerId);
        if (checker == null
                || (contact.baseOfFireId != null && contact.checkerId.equals(contact.baseOfFireId))
                || checker.getCoverBehaviorManager().isSuppressed()) {
            // Chosen after the base of fire so the checker can exclude it.
            contact.checkerId = pickChecker(contact, members);
        }
    }

    /**
     * Distance from the reference to the nearest living non-gunner mate, leaving out the soldier
     * itself; returns Double.MAX_VALUE off the server, without a squad, or with no such mate, and
     * callers treat that as no front.
     */
    public static double frontAssaultDistance(SoldierEntity soldier, Vec3 reference) {
        if (!(soldier.m_9236_() instanceof ServerLevel level) || soldier.getSquadId() == null) {
            return Double.MAX_VALUE;
        }
        List<SoldierEntity> mates = new ArrayList<>();
        for (UUID memberId : squadMembers(level, soldier.getSquadId())) {
            if (memberId.equals(soldier.m_20148_())) continue;
            if (!(level.m_8791_(memberId) instanceof SoldierEntity mate) || !mate.m_6084_()) continue;
            mates.add(mate);
        }
        return frontAssaultDistance(mates, reference);
    }

    private static double frontAssaultDistance(List<SoldierEntity> mates, Vec3 reference) {
        double front = Double.MAX_VALUE;
        for (SoldierEntity mate : mates) {
            if (mate.getRole() == SoldierRole.MACHINE_GUNNER) continue;
            front = Math.min(front, Math.sqrt(mate.m_20238_(reference)));
        }
        return front;
    }

    /**
     * Sorts members nearest the target first, with machine gunners first at equal distance because
     * false sorts before true, then returns the first of up to four candidates whose trace is
     * clear.
     */
    @Nullable
    private static UUID pickBaseOfFire(ServerLevel level, List<SoldierEntity> members, Vec3 target) {
        List<SoldierEntity> candidates = new ArrayList<>(members);
        candidates.sort(Comparator.comparingDouble((SoldierEntity m) -> m.m_20182_().m_82557_(target))
                .thenComparing(m -> m.getRole() != SoldierRole.MACHINE_GUNNER));
        int rays = 0;
        for (SoldierEntity candidate : candidates) {
            if (rays >= SUPPORT_RAY_BUDGET) break;
            rays++;
            if (VisibilityRay.trace(level, candidate.m_146892_(), target, candidate).clear()) {
                return candidate.m_20148_();
            }
        }
        return null;
    }

    /**
     * Nearest member to the threat that is neither the base of fire nor suppressed; returns null
     * when every member is excluded.
     */
    @Nullable
    private static UUID pickChecker(CloseContact contact, List<SoldierEntity> members) {
        SoldierEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (SoldierEntity member : members) {
            if (contact.baseOfFireId != null && member.m_20148_().equals(contact.baseOfFireId)) {
                continue;
            }
            if (member.getCoverBehaviorManager().isSuppressed()) continue;
            double dist = member.m_20238_(contact.threatCenter());
            if (dist < bestDist) {
                bestDist = dist;
                best = member;
            }
        }
        return best == null ? null : best.m_20148_();
    }

    /**
     * Detects deaths by comparing the previous call's positions with the ids living now. A member
     * that was present before, is no longer living and is still on the roster is recorded once,
     * with the current tick and its last stored block; a member that left the roster is treated as
     * removed.
     */
    private static void updateCasualtyRecords(UUID squadId, SquadData squad,
                                              List<SoldierEntity> members, long now) {
        Map<UUID, LostMate> lost = LOST_MATES.computeIfAbsent(squadId, ignored -> new HashMap<>());
        Map<UUID, BlockPos> previous = MEMBER_POSITIONS.get(squadId);
        Set<UUID> roster = new HashSet<>(squad.getMemberIds());
        Set<UUID> livingNow = new HashSet<>();
        for (SoldierEntity member : members) livingNow.add(member.m_20148_());

        if (previous != null) {
            for (Map.Entry<UUID, BlockPos> was : previous.entrySet()) {
                if (livingNow.contains(was.getKey())) continue;
                if (!roster.contains(was.getKey())) continue; // removed, not killed
                if (lost.containsKey(was.getKey())) continue; // already recorded
                LostMate record = new LostMate();
                record.deathTick = now;
                record.lastSeenPos = was.getValue();
                lost.put(was.getKey(), record);
            }
        }

        Map<UUID, BlockPos> positions = new HashMap<>();
        for (SoldierEntity member : members) {
            positions.put(member.m_20148_(), member.m_20183_().m_7949_());
        }
        // Replaced on every call, so the next call compares against this call's positions.
        MEMBER_POSITIONS.put(squadId, positions);

        // Drops records older than 200 ticks and records for ids no longer on the roster; e.g. a
        // death at tick 1000 is dropped from tick 1201.
        lost.entrySet().removeIf(entry ->
                now - entry.getValue().deathTick > CASUALTY_WINDOW_TICKS * 2L
                        || !roster.contains(entry.getKey()));
    }

    // ── public queries ───────────────────────────────────────────────────────

    public static boolean hasActiveContact(@Nullable SoldierEntity soldier) {
        // The config flag is checked too, because CONTACTS is cleared only by the next tick call
        // after the plan is disabled.
        if (!AltaToConfig.isSquadContactPlanEnabled() || soldier == null) return false;
        UUID squadId = soldier.getSquadId();
        return squadId != null && CONTACTS.containsKey(squadId);
    }

    /**
     * Point from the contact's threatCenter, or null when the plan is disabled, the soldier has no
     * squad, or there is no contact.
     */
    @Nullable
    public static Vec3 dangerPoint(@Nullable SoldierEntity soldier) {
        if (!AltaToConfig.isSquadContactPlanEnabled() || soldier == null) return null;
        UUID squadId = soldier.getSquadId();
        CloseContact contact = squadId == null ? null : CONTACTS.get(squadId);
        return contact == null ? null : contact.threatCenter();
    }

    public static boolean hasLiveContact(SoldierEntity soldier) {
        if (!AltaToConfig.isSquadContactPlanEnabled() || soldier == null) return false;
        UUID squadId = soldier.getSquadId();
        return squadId != null && CONTACTS.containsKey(squadId);
    }

    // ── the permission gate ──────────────────────────────────────────────────

    public static MovePermission checkAdvance(SoldierEntity soldier, BlockPos dest) {
        // Checks run in this order and the first match decides: disabled, client side, gunner back
        // row without contact, no contact, no server clock, close-quarters overrun, mate down or
        // suppressed, clearing stalled, bloodless standoff, gunner back row, no support, danger
        // arc, and otherwise supported advance.
        if (!AltaToConfig.isSquadContactPlanEnabled()) {
            return MovePermission.allow("contact plan disabled");
        }
        UUID squadId = soldier.getSquadId();
        CloseContact contact = squadId == null ? null : CONTACTS.get(squadId);

        if (!(soldier.m_9236_() instanceof ServerLevel level)) {
            return MovePermission.allow("client side");
        }

        // Even without a contact, a machine gunner is held behind the assault line relative to its
        // own attack target; e.g. with the nearest non-gunner mate 10 blocks from the target, a
        // destination 8.5 blocks away is denied because 8.5 < 9.
        if (contact == null && soldier.getRole() == SoldierRole.MACHINE_GUNNER) {
            Vec3 rowReference = soldier.hasValidAttackTarget()
                    ? Vec3.m_82512_(soldier.getAttackTargetPos()) : null;
            if (rowReference != null) {
                double frontDist = frontAssaultDistance(soldier, rowReference);
                if (frontDist < Double.MAX_VALUE
                        && Vec3.m_82512_(dest).m_82554_(rowReference) < frontDist - MG_BACK_ROW_LAG_BLOCKS) {
                    gateDiag(soldier, "mg back row");
                    return MovePermission.deny("mg back row");
                }
            }
        }

        if (contact == null) return MovePermission.allow("no active contact");

        MinecraftServer server = level.m_7654_();
        if (server == null) return MovePermission.allow("no server clock");
        long now = server.m_129921_();
        Vec3 threat = contact.threatCenter();

        // The config value is a distance and is squared here so it can be compared with squared
        // distances; within it, any move is allowed.
        double overrunSq = AltaToConfig.getCqbOverrunRange();
        overrunSq *= overrunSq;
        if (soldier.m_20238_(threat) <= overrunSq) {
            return MovePermission.allow("cqb overrun range");
        }

        Map<UUID, LostMate> lost = LOST_MATES.getOrDefault(squadId, Map.of());
        // Casualty records are checked first; only mates that resolve to a living entity within
        // 8 blocks reach the suppression check.
        for (UUID memberId : squadMembers(level, squadId)) {
            if (memberId.equals(soldier.m_20148_())) continue;
            LostMate record = lost.get(memberId);
            // A death no older than 100 ticks whose last seen block is within 8 blocks of this
            // soldier allows the move; e.g. a death at tick 1000 counts through tick 1100.
            if (record != null && now - record.deathTick <= CASUALTY_WINDOW_TICKS
                    && record.lastSeenPos != null
                    && soldier.m_20183_().m_123331_(record.lastSeenPos) <= EMERGENCY_MATE_RANGE_SQ) {
                return MovePermission.allow("mate down");
            }
            if (!(level.m_8791_(memberId) instanceof SoldierEntity mate) || !mate.m_6084_()) continue;
            if (mate.m_20238_(soldier.m_20182_()) > EMERGENCY_MATE_RANGE_SQ) continue;
            if (mate.getCoverBehaviorManager().isSuppressed()) {
                return MovePermission.allow("mate suppressed");
            }
        }

        if (ClearingCoordinator.isStalledLatched(soldier)) {
            gateDiag(soldier, "clearing stalled");
            return MovePermission.allow("clearing stalled");
        }

        // clock the close fight itself — any squad shot advances the measure
        if (now - contact.lastCombatTick >= AltaToConfig.getAttackClearStallTicks()) {
            gateDiag(soldier, "bloodless standoff");
            return MovePermission.allow("bloodless standoff");
        }

        // Living mates other than this soldier, reused for the gunner front check and both support
        // tests.
        List<SoldierEntity> mates = new ArrayList<>();
        for (UUID memberId : squadMembers(level, squadId)) {
            if (memberId.equals(soldier.m_20148_())) continue;
            if (!(level.m_8791_(memberId) instanceof SoldierEntity mate) || !mate.m_6084_()) continue;
            mates.add(mate);
        }

        // Same back-row rule as the one above, this time measured against the contact's threat
        // instead of the attack target.
        if (soldier.getRole() == SoldierRole.MACHINE_GUNNER) {
            double frontDist = frontAssaultDistance(mates, threat);
            if (frontDist < Double.MAX_VALUE
                    && Vec3.m_82512_(dest).m_82554_(threat) < frontDist - MG_BACK_ROW_LAG_BLOCKS) {
                gateDiag(soldier, "mg back row");
                return MovePermission.deny("mg back row");
            }
        }

        // Support means either a mate's successful shot within the cover window or, failing that,
        // a clear trace from one of the four nearest mates to the threat; traces are run only when
        // there is no recent shot.
        boolean coveringFire = false;
        int window = AltaToConfig.getSquadBoundCoverWindowTicks();
        for (SoldierEntity mate : mates) {
            Long lastShot = SquadMovementCoordinator.lastSuccessfulShotTick(mate);
            if (lastShot != null && now - lastShot <= window) {
                coveringFire = true;
                break;
            }
        }
        boolean laneOnTarget = false;
        if (!coveringFire) {
            List<SoldierEntity> byNearest = new ArrayList<>(mates);
            byNearest.sort(Comparator.comparingDouble(m -> m.m_20238_(soldier.m_20182_())));
            int rays = 0;
            for (SoldierEntity mate : byNearest) {
                if (rays >= SUPPORT_RAY_BUDGET) break;
                rays++;
                if (VisibilityRay.trace(level, mate.m_146892_(), threat, mate).clear()) {
                    laneOnTarget = true;
                    break;
                }
            }
        }
        if (!coveringFire && !laneOnTarget) {
            gateDiag(soldier, "no support");
            return MovePermission.deny("no support");
        }

        // Angle between the move and the line to the threat; a near-zero move, or a soldier
        // standing on the threat point, counts as wide of the arc.
        Vec3 from = soldier.m_20182_();
        Vec3 toDest = Vec3.m_82512_(dest);
        Vec3 move = toDest.m_82546_(from);
        Vec3 toEnemy = threat.m_82546_(from);
        double moveLen = move.m_82553_();
        double enemyLen = toEnemy.m_82553_();
        boolean wideOfArc = true;
        if (moveLen > 1.0e-4 && enemyLen > 1.0e-4) {
            double cos = move.m_82526_(toEnemy) / (moveLen * enemyLen);
            // Clamped because rounding can push the cosine just past ±1, where acos returns NaN.
            double angleDeg = Math.toDegrees(Math.acos(Mth.m_14008_(cos, -1.0, 1.0)));
            wideOfArc = angleDeg >= AltaToConfig.getContactDangerArcDegrees();
        }
        boolean notCloser = toDest.m_82557_(threat) >= from.m_82557_(threat);
        // Denied only when the move lies inside the danger arc and also ends closer to the threat;
        // e.g. with a 45-degree arc, a 30-degree step that shortens the distance is denied, while
        // a step at that angle ending no closer is allowed.
        if (!wideOfArc && !notCloser) {
            gateDiag(soldier, "danger arc");
            return MovePermission.deny("danger arc");
        }

        gateDiag(soldier, "supported advance");
        return MovePermission.allow("supported advance");
    }

    /**
     * Open tick of the current contact, else of the last contact opened, else Long.MAX_VALUE for a
     * soldier with no squad or whose squad never had a contact; the config flag is not checked.
     */
    public static long contactOpenTick(SoldierEntity soldier) {
        UUID squadId = soldier.getSquadId();
        if (squadId == null) return Long.MAX_VALUE;
        CloseContact contact = CONTACTS.get(squadId);
        if (contact != null) return contact.openedTick;
        Long last = LAST_OPEN_TICK.get(squadId);
        return last == null ? Long.MAX_VALUE : last;
    }

    // ── gate diagnostics (rate-limited) ──────────────────────────────────────

    private static final Map<UUID, Long> GATE_DIAG_LAST = new HashMap<>();

    /**
     * Logs at most once per 100 ticks per soldier; without a server, now is 0.
     */
    private static void gateDiag(SoldierEntity soldier, String verdict) {
        if (!(soldier.m_9236_() instanceof ServerLevel level)) return;
        long now = level.m_7654_() == null ? 0L : level.m_7654_().m_129921_();
        Long last = GATE_DIAG_LAST.get(soldier.m_20148_());
        if (last != null && now - last < 100L) return;
        GATE_DIAG_LAST.put(soldier.m_20148_(), now);
        AltaToMod.LOGGER.info("[ContactPlan][gate] {} {} at {}",
                soldier.m_20149_(), verdict, now);
    }

    /**
     * Clears every static map, including LAST_OPEN_TICK and the diagnostic rate limiter, which the
     * disabled path in tick keeps.
     */
    public static void resetAll() {
        CONTACTS.clear();
        LOST_MATES.clear();
        MEMBER_POSITIONS.clear();
        LAST_OPEN_TICK.clear();
        GATE_DIAG_LAST.clear();
    }

    // ── helpers ──────────────────────────────────────────────────────────────

    private static List<SoldierEntity> livingMembers(ServerLevel level, SquadData squad) {
        // A member counts only if it resolves to a SoldierEntity that passes both m_6084_ and the
        // negated m_213877_ check.
        List<SoldierEntity> members = new ArrayList<>();
        for (UUID memberId : squad.getMemberIds()) {
            if (level.m_8791_(memberId) instanceof SoldierEntity soldier
                    && soldier.m_6084_() && !soldier.m_213877_()) {
                members.add(soldier);
            }
        }
        return members;
    }

    /**
     * Roster from the squad manager, empty for an unknown squad id; it can include dead or
     * unloaded ids, which the callers filter out.
     */
    private static List<UUID> squadMembers(ServerLevel level, UUID squadId) {
        return SquadManager.get(level).getSquadById(squadId)
                .map(SquadData::getMemberIds)
                .orElse(List.of());
    }

    /**
     * Linear scan; returns null for a null id or for an id not among the given members.
     */
    @Nullable
    private static SoldierEntity memberById(List<SoldierEntity> members, @Nullable UUID id) {
        if (id == null) return null;
        for (SoldierEntity member : members) {
            if (member.m_20148_().equals(id)) return member;
        }
        return null;
    }
}
