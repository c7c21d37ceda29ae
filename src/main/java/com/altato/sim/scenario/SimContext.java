package com.altato.sim.scenario;

import com.altato.combat.CombatStateSnapshot;
import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.SoldierEntity;
import com.altato.entity.TargetEntity;
import com.altato.entity.ai.CoverTacticalGoal;
import com.altato.entity.ai.MachineGunnerSupportGoal;
import com.altato.entity.ai.SupportCoverGoal;
import com.altato.inventory.SoldierInventory;
import com.altato.ping.PingType;
import com.altato.registry.ModEntities;
import com.altato.sim.DangerSampler;
import com.altato.sim.SimGunHandler;
import com.altato.sim.terrain.SimTerrain;
import com.altato.squad.FireTeam;
import com.altato.squad.SquadActivityManager;
import com.altato.squad.SquadData;
import com.altato.squad.SquadManager;
import com.altato.squad.SquadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** Build and step API handed to a sim scenario.
 *
 * <p>Everything built through this class is tracked, so it can be discarded
 * again without touching unrelated server state. Spawned friendlies join the
 * current anchor's squad.</p> */
public final class SimContext {

    public final ServerLevel level;
    public final SimTerrain terrain;

    /** Every friendly spawned so far, in spawn order. */
    public final List<SoldierEntity> friendlies = new ArrayList<>();
    /** Every enemy spawned so far, in spawn order. */
    public final List<EnemySoldierEntity> enemies = new ArrayList<>();
    /** Soldiers addressable by label. */
    public final Map<String, SoldierEntity> byLabel = new LinkedHashMap<>();
    public final List<String> diagnostics = new ArrayList<>();

    /** The most recently spawned anchor; its squad receives new friendlies. */
    public TargetEntity anchor;
    /** Every anchor spawned this run, in spawn order. */
    public final List<TargetEntity> anchors = new ArrayList<>();

    /** Run by {@link #discardAll} before the tracked entities are removed. */
    public final List<Runnable> cleanupActions = new ArrayList<>();

    /** A threat reported into squad intel — carries the threat id so the
     *  scenario can move the same threat later, plus the owning squad. */
    public record InjectedThreat(UUID threatId, Vec3 eye, float accuracy, BlockPos surface,
                                 UUID owningSquadId) {}

    /** Injected threats created so far. */
    private final List<InjectedThreat> injectedThreats = new ArrayList<>();

    /** Threat ids marked dead by {@link #markInjectedThreatsDead}. */
    private final Set<UUID> deadInjectedThreats = new HashSet<>();

    private DangerSampler dangerSampler;
    /** Region {x1, z1, x2, z2} for the danger oracle sweep, when set. */
    private int[] dangerVerificationRegion;
    /**
     * The sweep stays on unless a scenario turns it off explicitly.
     */
    private boolean dangerSweepEnabled = true;

    public SimContext(ServerLevel level, SimTerrain terrain) {
        this.level = level;
        this.terrain = terrain;
    }

    /** Spawns a squad anchor and makes it the current anchor. */
    public TargetEntity spawnAnchor(int x, int y, int z) {
        // Replaces the current anchor. Earlier anchors stay in anchors, so discardAll still
        // removes them, but new friendlies now join this anchor's squad.
        anchor = ModEntities.TARGET.get().m_20615_(level);
        // Adding 0.5 to x and z centres the entity on the block, e.g. block 10 gives 10.5.
        anchor.m_7678_(terrain.at(x, y, z).m_123341_() + 0.5,
                terrain.at(x, y, z).m_123342_(),
                terrain.at(x, y, z).m_123343_() + 0.5, 0f, 0f);
        anchor.m_21530_();
        level.m_7967_(anchor);
        anchors.add(anchor);
        return anchor;
    }

    /**
     * Spawns a friendly soldier of the given type, owned by the anchor and
     * added to the anchor's squad with the given mode.
     *
     * @param label stable handle for {@link #soldier(String)}
     */
    public SoldierEntity spawnFriendly(EntityType<? extends SoldierEntity> type, String label,
                                       int x, int y, int z, SquadMode mode) {
        SoldierEntity soldier = type.m_20615_(level);
        soldier.m_7678_(terrain.at(x, y, z).m_123341_() + 0.5,
                terrain.at(x, y, z).m_123342_(),
                terrain.at(x, y, z).m_123343_() + 0.5, 0f, 0f);
        soldier.m_21530_();
        // Without an anchor the soldier gets no owner and no squad, but it is still tracked and
        // labelled.
        if (anchor != null) {
            soldier.setOwnerUUID(anchor.m_20148_());
        }
        // Every friendly spawned here lands in ALPHA, whatever its mode.
        soldier.setFireTeam(FireTeam.ALPHA);
        soldier.setSquadMode(mode);
        level.m_7967_(soldier);

        // Register the soldier in the anchor's squad, creating it if needed.
        if (anchor != null) {
            SquadManager mgr = SquadManager.get(level);
            // The squad is keyed by the anchor's id and is created on the first friendly, so the
            // anchor has no squad before that.
            SquadData squad = mgr.getSquadByLeader(anchor.m_20148_())
                    .orElseGet(() -> mgr.createSquad(anchor.m_20148_()));
            // The squad mode is overwritten on every spawn, so the last friendly's mode wins for
            // the whole squad.
            squad.setMode(mode);
            soldier.setSquadId(squad.getSquadId());
            mgr.addMemberToSquad(squad.getSquadId(), soldier.m_20148_());
        }
        friendlies.add(soldier);
        // A repeated label rebinds to the new soldier; the earlier one stays in friendlies.
        byLabel.put(label, soldier);
        return soldier;
    }

    /** Spawns an enemy soldier at the given terrain position. */
    public EnemySoldierEntity spawnEnemy(int x, int y, int z) {
        EnemySoldierEntity enemy = ModEntities.ENEMY_SOLDIER.get().m_20615_(level);
        enemy.m_7678_(terrain.at(x, y, z).m_123341_() + 0.5,
                terrain.at(x, y, z).m_123342_(),
                terrain.at(x, y, z).m_123343_() + 0.5, 0f, 0f);
        enemy.m_21530_();
        level.m_7967_(enemy);
        enemies.add(enemy);
        return enemy;
    }

    /** Spawns an enemy under a label too ({@link #soldier} reaches it) — for
     *  scenarios that need to move one of several enemies independently. */
    public EnemySoldierEntity spawnEnemyLabeled(String label, int x, int y, int z) {
        // Enemies share the label map with friendlies, so every label-based helper here also
        // reaches a labelled enemy, and a shared label overwrites.
        EnemySoldierEntity enemy = spawnEnemy(x, y, z);
        byLabel.put(label, enemy);
        return enemy;
    }

    /** Empties a soldier's two weapon slots and main hand and disarms its gun handler. */
    public void disarmSoldier(String label) {
        // An unknown label is silently ignored.
        SoldierEntity soldier = byLabel.get(label);
        if (soldier == null) return;
        SoldierInventory inv = soldier.getSoldierInventory();
        inv.m_6836_(5, ItemStack.f_41583_);
        inv.m_6836_(4, ItemStack.f_41583_);
        soldier.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        SimGunHandler.disarm(soldier);
    }

    /** Makes the labelled soldier invulnerable. */
    public void harden(String label) {
        SoldierEntity soldier = byLabel.get(label);
        if (soldier != null) soldier.m_20331_(true);
    }

    /** Feeds near misses at the soldier's own position into its cover
     *  behaviour. A {@code null} label injects into every friendly. */
    public void injectSuppression(String labelOrNull, int nearMissBursts) {
        // An unknown label yields a singleton list holding null, which the loop then skips.
        List<SoldierEntity> targets = labelOrNull == null
                ? friendlies : Collections.singletonList(byLabel.get(labelOrNull));
        for (SoldierEntity soldier : targets) {
            if (soldier == null || !soldier.m_6084_()) continue;
            for (int i = 0; i < nearMissBursts; i++) {
                // Each burst is one near-miss call; zero or negative bursts inject nothing.
                soldier.getCoverBehaviorManager().onNearMiss(soldier.m_20182_(), soldier, 1.0f);
            }
        }
    }

    /** {@link #injectSuppression} from an explicit shooter origin, at the
     *  default bullet speed. */
    public void injectSuppressionFrom(String label, int nearMissBursts,
                                       double originX, double originY, double originZ) {
        injectSuppressionFrom(label, nearMissBursts, originX, originY, originZ, 1.0f);
    }

    /** Near misses from an explicit shooter origin with the given bullet speed. */
    public void injectSuppressionFrom(String label, int nearMissBursts,
                                       double originX, double originY, double originZ,
                                       float bulletSpeed) {
        SoldierEntity soldier = byLabel.get(label);
        if (soldier == null || !soldier.m_6084_()) return;
        net.minecraft.world.phys.Vec3 origin =
                new net.minecraft.world.phys.Vec3(originX, originY, originZ);
        for (int i = 0; i < nearMissBursts; i++) {
            // The bullet passes half a block beside the soldier; no reported
            // threat is attached.
            net.minecraft.world.phys.Vec3 bulletPath =
                    soldier.m_20182_().m_82520_(0.5, 0.0, 0.0);
            soldier.getCoverBehaviorManager().onNearMiss(bulletPath, soldier, bulletSpeed,
                    null, origin);
        }
    }

    /** {@link #injectSuppressionFrom} from a point above the ground — the
     *  surface height is looked up from the terrain. */
    public void injectSuppressionFromGround(String label, int nearMissBursts,
                                             double originX, double originZ,
                                             double heightAboveSurface) {
        injectSuppressionFromGround(label, nearMissBursts, originX, originZ,
                heightAboveSurface, 1.0f);
    }

    /** {@link #injectSuppressionFrom} at ground level plus
     *  {@code heightAboveSurface}, with the given bullet speed. */
    public void injectSuppressionFromGround(String label, int nearMissBursts,
                                             double originX, double originZ,
                                             double heightAboveSurface, float bulletSpeed) {
        // floor keeps negative coordinates in the right column: -0.5 maps to -1, where an int cast
        // would give 0.
        net.minecraft.core.BlockPos surface = terrain.at(
                (int) Math.floor(originX), 0, (int) Math.floor(originZ));
        injectSuppressionFrom(label, nearMissBursts, originX,
                surface.m_123342_() + heightAboveSurface, originZ, bulletSpeed);
    }

    /** Replaces an enemy at a new position: the old entity is discarded (a
     *  label stays on the old handle) and a fresh one spawned. */
    public EnemySoldierEntity moveEnemy(EnemySoldierEntity old, int x, int y, int z) {
        // The old entity is dropped from enemies, and the new one gets no label. A caller that
        // needs the label must bind it again.
        old.m_146870_();
        enemies.remove(old);
        return spawnEnemy(x, y, z);
    }

    /** Sends a labelled enemy along Z toward whichever of {@code zA} and
     *  {@code zB} is farther from it. */
    public void strafeEnemy(String label, double zA, double zB) {
        SoldierEntity entity = byLabel.get(label);
        if (!(entity instanceof EnemySoldierEntity enemy) || !enemy.m_6084_()) return;
        double z = enemy.m_20189_();
        // Ties go to zA. Example: z=3, zA=0, zB=10 gives distances 3 and 7, so the target is zB.
        double target = Math.abs(z - zA) >= Math.abs(z - zB) ? zA : zB;
        enemy.m_21573_().m_26519_(
                entity.m_20185_(), entity.m_20183_().m_123342_(), target + 0.5, 1.0);
    }

    /**
     * Issues an attack order at a terrain position through the shared command
     * core, then pings every friendly with it.
     */
    public void issueAttackOrder(int x, int z) {
        // This fails loudly rather than issuing an order with no owner.
        if (anchor == null) {
            throw new IllegalStateException("spawn an anchor before issueAttackOrder — the anchor owns the order");
        }
        BlockPos objective = terrain.at(x, 0, z);
        // Here the command core runs before the pings; issueGoTo uses the reverse order.
        SquadActivityManager.applyCommandCore(
                anchor.m_20148_(),
                FireTeam.ALL,
                PingType.ATTACK,
                objective,
                level.m_46472_().m_135782_().hashCode(),
                List.copyOf(friendlies));
        Vec3 objectivePos = new Vec3(objective.m_123341_() + 0.5,
                objective.m_123342_(), objective.m_123343_() + 0.5);
        for (SoldierEntity soldier : friendlies) {
            soldier.receivePing(PingType.ATTACK, objectivePos);
        }
    }

    /** Issues a move order. Clears attack targets first, pings every
     *  friendly, then applies the shared command core. */
    public void issueGoTo(int x, int z) {
        if (anchor == null) {
            throw new IllegalStateException("spawn an anchor before issueGoTo — the anchor owns the order");
        }
        BlockPos objective = terrain.at(x, 0, z);
        // Attack targets are cleared for everyone before any soldier receives the move ping.
        for (SoldierEntity soldier : friendlies) {
            soldier.clearAttackTarget();
        }
        Vec3 objectivePos = new Vec3(objective.m_123341_() + 0.5,
                objective.m_123342_(), objective.m_123343_() + 0.5);
        for (SoldierEntity soldier : friendlies) {
            soldier.receivePing(PingType.GO_TO, objectivePos);
        }
        SquadActivityManager.applyCommandCore(
                anchor.m_20148_(),
                FireTeam.ALL,
                PingType.GO_TO,
                objective,
                level.m_46472_().m_135782_().hashCode(),
                List.copyOf(friendlies));
    }

    /** Reports a fresh threat position into the anchor squad's threat intel
     *  as if a friendly observed it. */
    public InjectedThreat injectThreat(double x, double z) {
        return injectThreat(x, z, 1.0f);
    }

    /** {@link #injectThreat} with an explicit accuracy. */
    public InjectedThreat injectThreat(double x, double z, float accuracy) {
        SquadData squad = squadForThreats();
        // A squad exists only after a friendly has spawned under the current anchor, so an anchor
        // alone still hits this exception.
        if (squad == null) {
            throw new IllegalStateException("spawn an anchor before injectThreat — the squad owns the intel");
        }
        return injectThreat(squad, x, z, accuracy);
    }

    /** Reports a threat into an explicit squad's intel, for scenarios with
     *  more than one squad. */
    public InjectedThreat injectThreat(SquadData squad, double x, double z) {
        return injectThreat(squad, x, z, 1.0f);
    }

    /** {@link #injectThreat(double, double, float)} into an explicit squad. */
    public InjectedThreat injectThreat(SquadData squad, double x, double z, float accuracy) {
        // A fresh id is made per injection; only moveInjectedThreat reuses one.
        UUID threatId = UUID.randomUUID();
        // floor keeps negative coordinates in the right column, so x=-0.5 maps to column -1.
        BlockPos surface = terrain.at((int) Math.floor(x), 0, (int) Math.floor(z));
        squad.getThreatIntel().reportThreatPosition(squad.getLeaderId(), threatId,
                surface, accuracy, level);
        // The eye sits 1.6 above the surface block's y and at the block's centre.
        InjectedThreat threat = new InjectedThreat(threatId,
                new Vec3(surface.m_123341_() + 0.5, surface.m_123342_() + 1.6, surface.m_123343_() + 0.5),
                accuracy, surface, squad.getSquadId());
        injectedThreats.add(threat);
        return threat;
    }

    /** Re-reports every injected threat at its current position, skipping
     *  threats whose squad no longer exists. */
    public void refreshInjectedThreats() {
        SquadManager mgr = SquadManager.get(level);
        for (InjectedThreat threat : injectedThreats) {
            SquadData squad = mgr.getSquadById(threat.owningSquadId()).orElse(null);
            // Threats are kept in the list even when their squad is gone, so they return if a
            // squad with that id exists again.
            if (squad == null) continue;
            squad.getThreatIntel().reportThreatPosition(squad.getLeaderId(),
                    threat.threatId(), threat.surface(), threat.accuracy(), level);
        }
    }

    /** Re-reports an existing injected threat at a new position under the
     *  same threat id. Returns the updated handle. */
    public InjectedThreat moveInjectedThreat(InjectedThreat threat, double x, double z) {
        SquadManager mgr = SquadManager.get(level);
        SquadData squad = mgr.getSquadById(threat.owningSquadId()).orElse(null);
        BlockPos newSurface = terrain.at((int) Math.floor(x), 0, (int) Math.floor(z));
        Vec3 newEye = new Vec3(newSurface.m_123341_() + 0.5, newSurface.m_123342_() + 1.6, newSurface.m_123343_() + 0.5);
        InjectedThreat moved = new InjectedThreat(threat.threatId(), newEye,
                threat.accuracy(), newSurface, threat.owningSquadId());
        // Lookup is by record equality, so the handle must be the latest one returned. A stale or
        // unknown handle gives index -1, and set throws.
        injectedThreats.set(injectedThreats.indexOf(threat), moved);
        // The stored handle is updated even when the squad is gone; only the re-report is skipped.
        if (squad != null) {
            squad.getThreatIntel().reportThreatPosition(squad.getLeaderId(),
                    threat.threatId(), newSurface, threat.accuracy(), level);
        }
        return moved;
    }

    /** The anchor's squad data, or null when there is none yet. */
    private SquadData squadForThreats() {
        return anchor == null ? null
                : SquadManager.get(level).getSquadByLeader(anchor.m_20148_()).orElse(null);
    }

    /** The squad data led by the given anchor, or null. */
    public SquadData squadForAnchor(TargetEntity anchorEntity) {
        return anchorEntity == null ? null
                : SquadManager.get(level).getSquadByLeader(anchorEntity.m_20148_()).orElse(null);
    }

    /** Marks every injected threat dead in its owning squad's intel and
     *  remembers which ones died. */
    public void markInjectedThreatsDead() {
        SquadManager mgr = SquadManager.get(level);
        for (InjectedThreat threat : injectedThreats) {
            // The id is recorded as dead even when the owning squad no longer exists.
            deadInjectedThreats.add(threat.threatId());
            mgr.getSquadById(threat.owningSquadId())
                    .ifPresent(squad -> squad.getThreatIntel().markThreatDead(threat.threatId()));
        }
    }

    /** True once {@link #markInjectedThreatsDead} marked this threat id dead. */
    public boolean isInjectedThreatDead(UUID threatId) {
        return deadInjectedThreats.contains(threatId);
    }

    /** Threats injected this run. */
    public List<InjectedThreat> injectedThreats() { return injectedThreats; }

    public void setDangerSampler(DangerSampler sampler) { this.dangerSampler = sampler; }

    public DangerSampler dangerSampler() { return dangerSampler; }

    /** Verification region ([x1,z1]-[x2,z2]) for the danger oracle sweep. */
    public void setDangerVerificationRegion(int x1, int z1, int x2, int z2) {
        // The corners are stored as given; nothing orders or validates them.
        this.dangerVerificationRegion = new int[]{x1, z1, x2, z2};
    }

    /**
     * Null until a region is set; returns the stored array itself.
     */
    public int[] dangerVerificationRegion() { return dangerVerificationRegion; }

    /** The sweep is enabled by default. */
    public void setDangerSweepEnabled(boolean enabled) { this.dangerSweepEnabled = enabled; }

    public boolean dangerSweepEnabled() { return dangerSweepEnabled; }

    /** Applies {@code amount} of generic damage to the labelled soldier if it is alive. */
    public void damageSoldier(String label, float amount) {
        SoldierEntity soldier = byLabel.get(label);
        if (soldier == null || !soldier.m_6084_()) return;
        soldier.m_6469_(level.m_269111_().m_269264_(), amount);
    }

    /** Combat state snapshot of the labelled soldier, or null. */
    public CombatStateSnapshot snapshotOf(String label) {
        return snapshotOf(byLabel.get(label));
    }

    /** Combat state snapshot from whichever cover goal the soldier runs;
     *  null when it is missing, removed or runs none of them. */
    public CombatStateSnapshot snapshotOf(SoldierEntity soldier) {
        // Removed soldiers count as missing. The goal checks run in order, and the first matching
        // type wins.
        if (soldier == null || soldier.m_213877_()) return null;
        if (soldier.getCoverTacticalGoal() instanceof CoverTacticalGoal goal) {
            return goal.captureStateSnapshot();
        }
        if (soldier.getCoverTacticalGoal() instanceof SupportCoverGoal supportGoal) {
            return supportGoal.getCoverController().captureStateSnapshot();
        }
        if (soldier.getCoverTacticalGoal()
                instanceof MachineGunnerSupportGoal mgGoal) {
            return mgGoal.getCoverController().captureStateSnapshot();
        }
        return null;
    }

    /** Pushes the labelled soldier horizontally; false when it is missing or dead. */
    public boolean knockback(String label, double x, double z) {
        SoldierEntity soldier = byLabel.get(label);
        if (soldier == null || !soldier.m_6084_()) return false;
        // The vertical component is always zero.
        soldier.m_5997_(x, 0.0, z);
        return true;
    }

    /** Knocks the soldier back only while it sits in cover hiding or standing
     *  in half cover. */
    public boolean knockbackIfIdleInCover(String label, double x, double z) {
        CombatStateSnapshot snap = snapshotOf(label);
        if (snap == null || snap.currentCover == null) return false;
        // peekState is matched by its exact text; any other state, or a soldier with no cover, is
        // left alone.
        if (!"HIDING".equals(snap.peekState)
                && !"STANDING_IN_HALF_COVER".equals(snap.peekState)) {
            return false;
        }
        return knockback(label, x, z);
    }

    /** Knocks {@code label} out of cover only while it is preparing or
     *  reloading ({@code isPreparingOrReloading}) and has a current cover. */
    public boolean knockbackIfReloadingInCover(String label, double x, double z) {
        SoldierEntity soldier = byLabel.get(label);
        // Unlike knockbackIfIdleInCover, this checks that the soldier is alive before looking at
        // the snapshot.
        if (soldier == null || !soldier.m_6084_()) return false;
        if (!soldier.isPreparingOrReloading()) return false;
        CombatStateSnapshot snap = snapshotOf(soldier);
        if (snap == null || snap.currentCover == null) return false;
        soldier.m_5997_(x, 0.0, z);
        return true;
    }

    /** The entity bound to a label, or null. */
    public SoldierEntity soldier(String label) {
        return byLabel.get(label);
    }

    /** Runs the cleanup actions and removes every tracked entity. */
    public void discardAll() {
        // Cleanups run while the entities are still tracked, and the list is emptied so a second
        // call does not repeat them.
        for (Runnable cleanup : cleanupActions) cleanup.run();
        cleanupActions.clear();
        // Old enemy handles replaced by moveEnemy are no longer in enemies and are not touched
        // here.
        for (SoldierEntity s : friendlies) s.m_146870_();
        for (LivingEntity e : enemies) e.m_146870_();
        for (TargetEntity a : anchors) a.m_146870_();
        friendlies.clear();
        enemies.clear();
        byLabel.clear();
        anchors.clear();
        // Injected threats, dead marks, the sampler and the sweep settings survive this reset.
        anchor = null;
    }

    /**
     * Removes spawned friendlies from their squad records.
     */
    public void disbandSquads() {
        // This walks friendlies, which discardAll empties, so it has to run before discardAll to
        // have any effect.
        SquadManager mgr = SquadManager.get(level);
        for (SoldierEntity soldier : friendlies) {
            mgr.removeMemberFromSquad(soldier.m_20148_());
        }
    }
}
