/*
 * Builds three variants of one last-seen suppression scenario. A stationary enemy shooter,
 * registered in its own squad, watches a target standing in the open. The target is a fake
 * survival player or a soldier NPC. At HIDE_TICK a wall is raised and the target is moved behind
 * it. The run then checks that the shooter fired directly before the hide, fired near the old
 * sighting point afterwards, and then stopped. One Probe, shared through a one-element array,
 * carries the entities and measured flags from setup through the per-tick combat actions and the
 * final capture to the assertions. The respawned variant first exercises squad threat intel: it
 * marks the target's UUID dead, then revives it through a fresh sighting by a new entity with the
 * same UUID.
 */
package com.altato.sim;

import com.altato.AltaToMod;
import com.altato.combat.GunIntegration;
import com.altato.combat.TargetAcquisition;
import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.SoldierEntity;
import com.altato.entity.ai.SoldierCombatGoal;
import com.altato.registry.ModEntities;
import com.altato.sim.scenario.SimContext;
import com.altato.sim.scenario.SimScenario;
import com.altato.squad.SquadManager;
import com.altato.squad.SquadThreatIntel;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public final class PlayerSuppressionScenarios {
    private enum TargetKind { PLAYER, NPC }
    /**
     * Tick of the hide action, and the tick at which the per-tick action samples squad intel and
     * logs the probe line.
     */
    private static final int HIDE_TICK = 70;
    /**
     * Run length; a manual combat action is registered for every tick from 1 to this value, and
     * the final capture also runs on it.
     */
    private static final int DURATION = 220;

    private PlayerSuppressionScenarios() {}

    public static SimScenario freshPlayer() {
        return lastSeenScenario("player_last_seen_suppression", TargetKind.PLAYER, false);
    }

    public static SimScenario npcControl() {
        return lastSeenScenario("npc_last_seen_suppression", TargetKind.NPC, false);
    }

    public static SimScenario respawnedPlayer() {
        return lastSeenScenario("respawned_player_last_seen_suppression", TargetKind.PLAYER, true);
    }

    /**
     * Mutable state of one run. Every boolean starts false, so a check that never executes makes
     * its assertion fail. hiddenAtTick stays -1 until the hide action stamps it from the shooter.
     */
    private static final class Probe {
        EnemySoldierEntity shooter;
        SoldierCombatGoal combat;
        LivingEntity target;
        UUID targetId;
        Vec3 oldAnchor;
        int hiddenAtTick = -1;
        boolean started;
        boolean initiallyVisible;
        boolean deadPositionReportStayedDead;
        boolean deadSurvivesNbtRoundTrip;
        boolean freshEntityReportRevived;
        boolean hiddenFromShooter;
        boolean rememberedOldAnchor;
        boolean shotAtOldAnchorAfterHide;
        boolean directFireBeforeHide;
        boolean stoppedAfterContactExpired;
        boolean hiddenPositionNotLearned;
    }

    /**
     * kind picks the target type. respawned adds the dead/revive intel checks and moves the first
     * visibility check from tick 1 to tick 2, because that variant removes the target at tick 1
     * and spawns its replacement at tick 2.
     */
    private static SimScenario lastSeenScenario(String name, TargetKind kind, boolean respawned) {
        // Lambdas can only capture effectively final locals, so the Probe created in setup is
        // published through this array slot.
        Probe[] probe = new Probe[1];
        SimScenario.Builder builder = SimScenario.builder(name)
                .description("A stationary enemy records a visible " + kind.name().toLowerCase()
                        + " position, then fires at that clear old anchor after the target moves behind a wall.")
                .field(48, 48).duration(DURATION).armed()
                .terrain(terrain -> {
                    terrain.floorOnly();
                    terrain.wall(8, 20, 38, 28, 4, Blocks.f_50016_.m_49966_());
                })
                .setup(ctx -> {
                    Probe p = new Probe();
                    // Shooter at x=12 and target at x=26 share z=24. The target is later placed at
                    // x=34, behind the second wall raised at x=30 on the hide tick.
                    p.shooter = ctx.spawnEnemyLabeled("shooter", 12, 0, 24);
                    var manager = SquadManager.get(ctx.level);
                    // The squad must exist in the manager and the shooter must carry its id.
                    // enemyIntel resolves intel through shooter.getSquadId() and throws if either
                    // link is missing.
                    var squad = manager.createSquad(UUID.fromString("00000000-0000-0000-0000-000000000001"));
                    manager.addMemberToSquad(squad.getSquadId(), p.shooter.m_20148_());
                    p.shooter.setSquadId(squad.getSquadId());
                    p.shooter.m_21557_(true);
                    p.shooter.m_20331_(true);
                    p.shooter.m_146922_(-90F);
                    // Private goal instance that is ticked by tickCombatGoal, not stored on the
                    // entity here; its ammo total is overridden to report only the gun's current
                    // ammo.
                    p.combat = new SoldierCombatGoal(p.shooter) {
                        @Override
                        public int getTotalAmmo() {
                            return GunIntegration.getCurrentAmmo(p.shooter);
                        }
                    };
                    SimGunHandler.useM4A1MovementProfile(p.shooter);
                    p.target = spawnAt(ctx, 26, 24, kind, null);
                    // Every later distance check measures against this spawn-time position, not
                    // the target's current one.
                    p.oldAnchor = p.target.m_20182_();
                    p.targetId = p.target.m_20148_();
                    if (p.target instanceof Mob mob) mob.m_21557_(true);
                    p.target.m_20331_(true);
                    probe[0] = p;
                })
                .action(1, respawned ? "restore dead UUID then spawn player again" : "start visible target tracking", ctx -> {
                    Probe p = probe[0];
                    // Reports the live target, marks it dead, and round-trips intel through NBT,
                    // expecting dead state and the original position to survive. It then sends a
                    // position-only report for a different position and expects the threat to stay
                    // dead and unmoved.
                    if (respawned) {
                        var intel = enemyIntel(ctx, p.shooter);
                        var original = p.target.m_20183_();
                        intel.reportThreat(p.shooter.m_20148_(), p.target, original, 1.0f);
                        intel.markThreatDead(p.targetId);
                        var reloaded = SquadThreatIntel.fromNBT(intel.toNBT());
                        var fromSave = reloaded.getThreat(p.targetId).orElse(null);
                        p.deadSurvivesNbtRoundTrip = fromSave != null && !fromSave.isAlive
                                && original.equals(fromSave.lastKnownPosition);
                        intel.reportThreatPosition(p.shooter.m_20148_(), p.targetId, original.m_7918_(3, 0, 0),
                                1.0f, ctx.level);
                        var afterPositionOnly = intel.getThreat(p.targetId).orElse(null);
                        p.deadPositionReportStayedDead = afterPositionOnly != null && !afterPositionOnly.isAlive
                                && original.equals(afterPositionOnly.lastKnownPosition);
                        // The first target is removed and nulled; per-tick combat actions return
                        // early while target is null, so nothing runs against it before tick 2.
                        p.target.m_146870_();
                        p.target = null;
                    }
                })
                .action(2, "respawn a new survival player entity with the same UUID", ctx -> {
                    if (respawned) {
                        Probe p = probe[0];
                        // Reusing targetId gives the new FakePlayer the dead threat's UUID, which
                        // is what the revive check at tick 2 looks up.
                        p.target = spawnAt(ctx, 26, 24, TargetKind.PLAYER, p.targetId);
                        p.target.m_20331_(true);
                    }
                })
                .action(HIDE_TICK, "target moves behind the wall; old contact remains open", ctx -> {
                    Probe p = probe[0];
                    // The blocking wall appears only now, so the target is in clear view for every
                    // tick before HIDE_TICK.
                    ctx.terrain.wall(30, 21, 30, 27, 3, Blocks.f_50222_.m_49966_());
                    p.target.m_6034_(ctx.terrain.at(34, 0, 24).m_123341_() + 0.5,
                            ctx.terrain.at(34, 0, 24).m_123342_(), ctx.terrain.at(34, 0, 24).m_123343_() + 0.5);
                    p.hiddenAtTick = p.shooter.f_19797_;
                    // Measured right after the move, before this tick's combat action reads the
                    // target.
                    p.hiddenFromShooter = !TargetAcquisition.hasLineOfSight(p.shooter, p.target);
                });

        // One action per tick; at copies the loop variable so each lambda sees its own tick.
        for (int tick = 1; tick <= DURATION; tick++) {
            final int at = tick;
            builder.action(at, "manual enemy combat tick", ctx -> {
                Probe p = probe[0];
                if (p.target == null) return;
                // Visibility is checked on the first tick a live target exists: tick 1 normally,
                // tick 2 after the respawn swap.
                if (at == (respawned ? 2 : 1)) p.initiallyVisible = TargetAcquisition.hasLineOfSight(p.shooter, p.target);
                tickCombatGoal(p);
                // A full entity report, with the new entity's positions, must mark the UUID alive
                // and set lastKnownPosition to the new entity's block position.
                if (respawned && at == 2) {
                    var intel = enemyIntel(ctx, p.shooter);
                    intel.reportThreat(p.shooter.m_20148_(), p.target, p.target.m_20183_(),
                            p.target.m_146892_(), p.target.m_146892_(), 1.0f);
                    p.freshEntityReportRevived = intel.getThreat(p.targetId)
                            .map(threat -> threat.isAlive && threat.lastKnownPosition.equals(p.target.m_20183_()))
                            .orElse(false);
                }
                if (at == HIDE_TICK) {
                    var memory = enemyIntel(ctx, p.shooter).getThreat(p.targetId).orElse(null);
                    // Memory counts as the old anchor when alive and within 2 blocks horizontally
                    // (squared limit 4.0). A block at the spawn column, measured from its centre
                    // against the spawn point, gives roughly 0.
                    p.rememberedOldAnchor = memory != null && memory.isAlive && memory.lastKnownPosition != null
                            && horizontalDistanceSqr(memory.lastKnownPosition.m_252807_(), p.oldAnchor) <= 2.0 * 2.0;
                    // Diagnostic only; assertions never read this log line.
                    AltaToMod.LOGGER.info("[PlayerSuppressionProbe] kind={} respawn={} target={} intelAlive={} intelPos={} oldAnchor={} now={} seen={} gun={} suppressing={} moving={} constrained={}",
                            kind, respawned, p.shooter.m_5448_(),
                            memory != null ? memory.isAlive : null,
                            memory != null ? memory.lastKnownPosition : null, p.oldAnchor, ctx.level.m_46467_(),
                            memory != null ? memory.lastSeenTime : null,
                            GunIntegration.getCurrentAmmo(p.shooter), p.combat.isSuppressing(),
                            p.shooter.getMovementController().hasMovingIntent(),
                            p.shooter.getMovementController().isStationaryFireConstrained());
                }
            });
        }
        // Evaluated once on the last tick, over every accepted shot from this shooter.
        builder.action(DURATION, "capture old-anchor fire and discard target", ctx -> {
            Probe p = probe[0];
            p.directFireBeforeHide = SimGunHandler.acceptedShots().stream()
                    .anyMatch(shot -> shot.shooterId().equals(p.shooter.m_20148_()) && shot.tick() < p.hiddenAtTick);
            // Post-hide shots count only if aimed within 4 blocks horizontally of the old anchor
            // (squared limit 16.0).
            p.shotAtOldAnchorAfterHide = SimGunHandler.acceptedShots().stream()
                    .anyMatch(shot -> shot.shooterId().equals(p.shooter.m_20148_()) && shot.tick() > p.hiddenAtTick
                            && horizontalDistanceSqr(shot.aimPosition(), p.oldAnchor) <= 4.0 * 4.0);
            // With the hide at tick 70, no accepted shot may come after tick 190, leaving a
            // 30-tick quiet tail before tick 220.
            p.stoppedAfterContactExpired = SimGunHandler.acceptedShots().stream()
                    .noneMatch(shot -> shot.shooterId().equals(p.shooter.m_20148_()) && shot.tick() > p.hiddenAtTick + 120);
            // Passes only if intel still sits within 2 blocks of the old anchor; the hidden spot 8
            // blocks away in x gives 64 > 4.0. A missing threat yields false.
            p.hiddenPositionNotLearned = enemyIntel(ctx, p.shooter).getThreat(p.targetId)
                    .map(threat -> threat.lastKnownPosition != null
                            && horizontalDistanceSqr(threat.lastKnownPosition.m_252807_(), p.oldAnchor) <= 4.0)
                    .orElse(false);
            // Removal here is what the final "target is removed" assertion checks.
            p.target.m_146870_();
        });
        // The three respawn assertions pass trivially through !respawned for the fresh-player and
        // NPC variants.
        return builder
                .assertThat("the target was visible before it moved behind cover",
                        view -> probe[0].initiallyVisible)
                .assertThat("the target is hidden while its old sighting point remains visible", view -> {
                    Probe p = probe[0];
                    return p.hiddenFromShooter
                            && TargetAcquisition.hasLineOfSightToPosition(p.shooter, p.oldAnchor);
                })
                .assertThat("combat memory still points at the visible old anchor",
                        view -> probe[0].rememberedOldAnchor)
                .assertThat("enemy gun accepts shots aimed at the old contact after it is hidden",
                        view -> probe[0].shotAtOldAnchorAfterHide)
                .assertThat("visible target receives direct fire before hiding",
                        view -> probe[0].directFireBeforeHide)
                .assertThat("last-seen fire stops when contact expires",
                        view -> probe[0].stoppedAfterContactExpired)
                .assertThat("squad intel never learns the hidden position",
                        view -> probe[0].hiddenPositionNotLearned)
                .assertThat("scenario target is removed at the end of the run",
                        view -> probe[0].target.m_213877_())
                .assertThat("position-only reports preserve dead UUIDs before a respawn sighting",
                        view -> !respawned || probe[0].deadPositionReportStayedDead)
                .assertThat("dead UUID state survives the squad-intel NBT round trip",
                        view -> !respawned || probe[0].deadSurvivesNbtRoundTrip)
                .assertThat("fresh entity sighting revives a respawned player's UUID",
                        view -> !respawned || probe[0].freshEntityReportRevived)
                .build();
    }

    /**
     * The NPC branch centres a soldier in the block column and adds it without checking the add
     * result. The player branch keeps a given UUID, or draws a random one when uuid is null. It
     * names the player SimPlayer plus the UUID's first 8 characters, sets survival mode, and
     * throws if the level refuses the entity.
     */
    private static LivingEntity spawnAt(SimContext ctx, int x, int z, TargetKind kind, UUID uuid) {
        var pos = ctx.terrain.at(x, 0, z);
        if (kind == TargetKind.NPC) {
            SoldierEntity npc = ModEntities.SOLDIER.get().m_20615_(ctx.level);
            npc.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 180F, 0F);
            npc.m_21530_();
            ctx.level.m_7967_(npc);
            return npc;
        }
        UUID playerId = uuid != null ? uuid : UUID.randomUUID();
        var player = new net.minecraftforge.common.util.FakePlayer(ctx.level,
                new com.mojang.authlib.GameProfile(playerId, "SimPlayer" + playerId.toString().substring(0, 8)));
        player.m_143403_(GameType.SURVIVAL);
        player.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 180F, 0F);
        if (!ctx.level.m_7967_(player)) throw new IllegalStateException("could not add sim survival player");
        return player;
    }

    /**
     * Fails loudly rather than returning null, distinguishing an unset squad id from a squad id
     * the manager no longer knows.
     */
    private static SquadThreatIntel enemyIntel(SimContext ctx, EnemySoldierEntity shooter) {
        if (shooter.getSquadId() == null) throw new IllegalStateException("enemy squad membership was not initialized");
        var squad = SquadManager.get(ctx.level).getSquadById(shooter.getSquadId())
                .orElseThrow(() -> new IllegalStateException("enemy squad missing"));
        return squad.getThreatIntel();
    }

    /**
     * Until the goal's m_8036_ gate returns true, calls do nothing. The first true result runs
     * m_8056_ once and sets started. From then on each call goes straight to m_8037_, and started
     * is never reset.
     */
    private static void tickCombatGoal(Probe p) {
        SoldierCombatGoal goal = p.combat;
        if (!p.started) {
            if (!goal.m_8036_()) return;
            goal.m_8056_();
            p.started = true;
        }
        goal.m_8037_();
    }

    /**
     * Ignores y, e.g. (0,0,0) against (3,5,4) gives 9+16 = 25.
     */
    private static double horizontalDistanceSqr(Vec3 a, Vec3 b) {
        double dx = a.f_82479_ - b.f_82479_;
        double dz = a.f_82481_ - b.f_82481_;
        return dx * dx + dz * dz;
    }
}
