/*
 * Defines simulation scenarios that test the soldier movement controller, its fire gating and the
 * friendly-fire check. Each public factory builds a SimScenario in the same way. Setup spawns
 * soldiers and enemies and issues orders. Actions scheduled on many ticks call sample, which
 * appends MovementFrame snapshots to a list the lambdas share. Assertions then judge those frames,
 * and the accepted-shot list kept by SimGunHandler, through the private checker helpers. Scenarios
 * that need it also log a diagnostic line near their end.
 */
package com.altato.sim;

import com.altato.AltaToMod;
import com.altato.combat.FriendlyFireChecker;
import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.SoldierEntity;
import com.altato.entity.ai.SoldierMovementController;
import com.altato.ping.PingType;
import com.altato.registry.ModEntities;
import com.altato.sim.scenario.SimContext;
import com.altato.sim.scenario.SimScenario;
import com.altato.squad.SquadMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/** Simulation scenarios that check soldier movement and combat contracts. */
public final class MovementCombatScenarios {

    /**
     * The class holds only static factories and helpers, so the private constructor keeps it from
     * being instantiated.
     */
    private MovementCombatScenarios() {}

    /**
     * One per-tick sample of a soldier. It holds the controller snapshot, horizontal position and
     * yaw, and the total of accepted shots from all shooters at that moment. It also holds the two
     * Tactical speeds resolved in sample (NaN outside Tactical), the angle between body yaw and
     * the direction to its target (-1 with no target), the posture name and the two ownership
     * flags. Assertions read these frames rather than the live entity, so they can judge the whole
     * run.
     */
    private record MovementFrame(
            int tick,
            SoldierMovementController.Snapshot controller,
            double x,
            double z,
            float yaw,
            int shots,
            double saturatedTacticalSpeed,
            double lowTacticalSpeed,
            float facingError,
            String posture,
            boolean goToOwned,
            boolean attackOwned) {}

    /**
     * Checks a run with no hostile. A GO_TO from x=8 to x=46 must keep mode TRAVERSE with fire
     * mode NONE in every sample, and the last sample must be at least eight blocks further along
     * +x than the first.
     */
    public static SimScenario traverseProgress() {
        List<MovementFrame> frames = new ArrayList<>();
        SimScenario.Builder builder = SimScenario.builder("movement_traverse_progress")
                .core()
                .duration(260)
                .description("A soldier with no visible enemy follows a real GO_TO route in Traverse and makes physical progress.")
                .field(64, 48)
                .setup(ctx -> {
                    // The list is created once per scenario object and captured by every lambda.
                    // Clearing it here keeps frames from an earlier run of the same object out of
                    // the assertions.
                    frames.clear();
                    ctx.spawnAnchor(8, 0, 22);
                    ctx.spawnFriendly(ModEntities.SOLDIER.get(), "walker", 8, 0, 22, SquadMode.HOLD);
                    ctx.issueGoTo(46, 22);
                });
        // One sampling action for each tick from 1 to 250, inside the 260-tick duration. allMatch
        // in the first assertion is true on an empty list, so an unsampled run is caught by
        // movedForward, which needs at least two frames.
        for (int tick = 1; tick <= 250; tick++) {
            builder.action(tick, "sample no-contact traverse", ctx -> sample(ctx, "walker", frames));
        }
        return builder
                .assertThat("NO CONTACT: mode remains Traverse and fire stays disabled",
                        ctx -> frames.stream().allMatch(f -> f.controller().mode()
                                        == com.altato.entity.ai.SoldierMovementController.Mode.TRAVERSE
                                && f.controller().fireMode()
                                        == com.altato.entity.ai.SoldierMovementController.FireMode.NONE))
                .assertThat("PHYSICAL ROUTE: GO_TO advances by at least eight blocks",
                        ctx -> movedForward(frames, 8.0))
                .build();
    }

    /**
     * Places an armed soldier at x=10 with a target 21 blocks ahead at x=31 on its route to x=48.
     * The checks are: bounded phase cycles; Traverse and Tactical both seen, with at least two
     * mode changes while the target is visible; five blocks of +x travel; and at least one
     * accepted shot by this soldier.
     */
    public static SimScenario attackPhaseCycle() {
        List<MovementFrame> frames = new ArrayList<>();
        // A one-element array lets the setup lambda store the UUID from m_20148_ while the
        // reference captured by later lambdas stays effectively final.
        UUID[] shooterId = {null};
        SimScenario.Builder builder = SimScenario.builder("movement_attack_phase_cycle")
                .armed()
                .duration(360)
                .description("Visible contact drives bounded Traverse/Tactical phases, route movement, and accepted fire.")
                .field(64, 48)
                .setup(ctx -> {
                    frames.clear();
                    ctx.spawnAnchor(10, 0, 22);
                    SoldierEntity soldier = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "rifle", 10, 0, 22,
                            SquadMode.HOLD);
                    shooterId[0] = soldier.m_20148_();
                    ctx.harden("rifle");
                    EnemySoldierEntity target = ctx.spawnEnemyLabeled("target", 31, 0, 22);
                    makePassiveDurableTarget(target);
                    soldier.m_6710_(target);
                    ctx.issueAttackOrder(48, 22);
                });
        for (int tick = 1; tick <= 350; tick++) {
            builder.action(tick, "record live controller phases", ctx -> sample(ctx, "rifle", frames));
        }
        // Logged at tick 359, after the last sample at 350 and inside the 360-tick duration, so
        // the diagnostic sees the full frame list.
        builder.action(359, "movement phase diagnostic",
                ctx -> logDiagnostics("attack_phase_cycle", frames, shooterId[0]));
        // The advance check compares the largest x in any frame with the first frame's x, not the
        // last frame's. For example, a first x of 10.5 and a peak of 16.0 pass even if the soldier
        // later falls back.
        return builder
                .assertThat("VISIBLE CONTACT: cycle and phase boundaries stay inside their tick bounds",
                        ctx -> hasBoundedCycle(frames))
                .assertThat("PHYSICAL MODES: selected contact exercises both Traverse and Tactical movement",
                        ctx -> hasPhysicalModeCoverage(frames) && hasPhysicalModeAlternation(frames))
                .assertThat("PHYSICAL ADVANCE: the contact route produces forward displacement",
                        ctx -> !frames.isEmpty() && frames.stream().mapToDouble(MovementFrame::x).max().orElse(0)
                                - frames.get(0).x() >= 5.0)
                .assertThat("LIVE FIRE: at least one accepted round is recorded",
                        ctx -> hasAcceptedShotFrom(shooterId[0]))
                .build();
    }

    /**
     * Two soldiers in parallel lanes (z=18 and z=26) each get a hostile 24 blocks ahead. One
     * follows issueGoTo and the other receives an ATTACK ping, and the scenario checks that ATTACK
     * spends more of its time Tactical than GO_TO.
     */
    public static SimScenario orderShareContrast() {
        // -1.0 marks a share as not yet captured. The first assertion rejects a negative GO_TO
        // share, so a run where the tick-35 capture never happened fails. For example, 0.35 for
        // GO_TO and 0.55 for ATTACK differ by 0.20 and pass.
        double[] goToShare = {-1.0};
        double[] attackShare = {-1.0};
        List<MovementFrame> goToFrames = new ArrayList<>();
        List<MovementFrame> attackFrames = new ArrayList<>();
        SimScenario.Builder builder = SimScenario.builder("movement_order_share_contrast")
                .duration(380)
                .description("Real GO_TO and ATTACK orders under visible contact produce different Tactical phase durations.")
                .field(64, 48)
                .setup(ctx -> {
                    goToShare[0] = -1.0;
                    attackShare[0] = -1.0;
                    goToFrames.clear();
                    attackFrames.clear();
                    ctx.spawnAnchor(8, 0, 22);
                    SoldierEntity goTo = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "go_to", 8, 0, 18,
                            SquadMode.HOLD);
                    SoldierEntity attack = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "attack", 8, 0, 26,
                            SquadMode.HOLD);
                    EnemySoldierEntity enemyA = ctx.spawnEnemyLabeled("enemy_go", 32, 0, 18);
                    EnemySoldierEntity enemyB = ctx.spawnEnemyLabeled("enemy_attack", 32, 0, 26);
                    enemyA.m_21557_(true);
                    enemyB.m_21557_(true);
                    goTo.m_6710_(enemyA);
                    attack.m_6710_(enemyB);
                    ctx.issueGoTo(48, 18);
                    // The ping is aimed at the block centre (48.5, 26.5) at the end of the attack
                    // lane, with y taken from attack.m_20186_().
                    attack.receivePing(PingType.ATTACK, new Vec3(48.5, attack.m_20186_(), 26.5));
                })
                .action(35, "capture contextual tactical shares", ctx -> {
                    // Read once at tick 35 from the controller's own tacticalShare. The second
                    // assertion separately measures per-cycle shares from the sampled frames.
                    goToShare[0] = ctx.soldier("go_to").getMovementController().snapshot().tacticalShare();
                    attackShare[0] = ctx.soldier("attack").getMovementController().snapshot().tacticalShare();
                });
        for (int tick = 1; tick <= 370; tick++) {
            // Both soldiers are sampled in one action, so their frame lists advance tick for tick.
            builder.action(tick, "sample actual order phase durations", ctx -> {
                sample(ctx, "go_to", goToFrames);
                sample(ctx, "attack", attackFrames);
            });
        }
        builder.action(379, "order phase duration diagnostic", ctx -> {
            logDiagnostics("order_share_go_to", goToFrames, null);
            logDiagnostics("order_share_attack", attackFrames, null);
        });
        return builder
                .assertThat("ORDERS: GO_TO share is lower than ATTACK by at least 0.15",
                        ctx -> goToShare[0] >= 0.0 && attackShare[0] - goToShare[0] >= 0.15)
                .assertThat("PLANNED PHASES: ATTACK allocates at least five percentage points more time Tactical",
                        ctx -> averagePreferredTacticalCycleShare(attackFrames)
                                - averagePreferredTacticalCycleShare(goToFrames) >= 0.05)
                .assertThat("PHYSICAL MODE: both orders exercise Tactical and Traverse movement",
                        ctx -> hasPhysicalModeCoverage(goToFrames) && hasPhysicalModeCoverage(attackFrames))
                .build();
    }

    /**
     * The soldier starts at (14,24) with a hostile 16 blocks away at (14,8), and its route runs
     * along z=24 to x=46. The route is therefore at right angles to the line toward the hostile,
     * and progress is lateral movement while facing it.
     */
    public static SimScenario tacticalStrafeFacing() {
        List<MovementFrame> frames = new ArrayList<>();
        SimScenario.Builder builder = SimScenario.builder("movement_tactical_strafe_facing")
                .duration(240)
                .description("The soldier advances laterally along a real route while keeping its body oriented toward a visible hostile.")
                .field(64, 48)
                .setup(ctx -> {
                    frames.clear();
                    ctx.spawnAnchor(14, 0, 24);
                    SoldierEntity soldier = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "strafer", 14, 0, 24,
                            SquadMode.HOLD);
                    ctx.harden("strafer");
                    EnemySoldierEntity enemy = ctx.spawnEnemyLabeled("enemy", 14, 0, 8);
                    makePassiveDurableTarget(enemy);
                    soldier.m_6710_(enemy);
                    ctx.issueGoTo(46, 24);
                });
        for (int tick = 1; tick <= 230; tick++) {
            builder.action(tick, "sample lateral movement and target facing", ctx -> sample(ctx, "strafer", frames));
        }
        return builder
                .assertThat("LATERAL ADVANCE: soldier makes physical route progress",
                        ctx -> movedForward(frames, 8.0))
                .assertThat("TARGET FACING: most Tactical samples stay oriented toward the visible hostile",
                        ctx -> {
                            // Counts frames in Tactical, then those among them whose facing error
                            // is between 0 and 60 degrees. The >= 0 bound leaves out -1 frames
                            // with no target. Integer division sets the threshold: 25 Tactical
                            // frames need at least 12 facing ones.
                            long tactical = frames.stream().filter(f -> f.controller().mode()
                                    == com.altato.entity.ai.SoldierMovementController.Mode.TACTICAL).count();
                            long facing = frames.stream().filter(f -> f.controller().mode()
                                            == com.altato.entity.ai.SoldierMovementController.Mode.TACTICAL
                                    && f.facingError() >= 0.0F && f.facingError() <= 60.0F).count();
                            return tactical >= 10 && facing >= tactical / 2;
                        })
                .build();
    }

    /**
     * The hostile at (16,18) lies behind and to the side of the start at (22,24), and the route
     * leads to x=48. Route progress while facing the hostile is therefore backward movement.
     */
    public static SimScenario tacticalBackpedalProgress() {
        List<MovementFrame> frames = new ArrayList<>();
        SimScenario.Builder builder = SimScenario.builder("movement_tactical_backpedal_progress")
                .duration(240)
                .description("The soldier walks away from a visible hostile while keeping its body facing the hostile.")
                .field(64, 48)
                .setup(ctx -> {
                    frames.clear();
                    ctx.spawnAnchor(22, 0, 24);
                    SoldierEntity soldier = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "backpedal", 22, 0, 24,
                            SquadMode.HOLD);
                    ctx.harden("backpedal");
                    EnemySoldierEntity enemy = ctx.spawnEnemyLabeled("enemy", 16, 0, 18);
                    // Only m_21557_(true) is applied here, without the attribute and m_21153_
                    // steps of makePassiveDurableTarget. This scenario is not built with armed().
                    enemy.m_21557_(true);
                    soldier.m_6710_(enemy);
                    ctx.issueGoTo(48, 24);
                });
        for (int tick = 1; tick <= 230; tick++) {
            builder.action(tick, "sample backward movement and target facing", ctx -> sample(ctx, "backpedal", frames));
        }
        return builder
                .assertThat("BACKWARD ADVANCE: soldier moves away from the hostile along its route",
                        ctx -> movedForward(frames, 8.0))
                .assertThat("TARGET FACING: Tactical movement continues facing the hostile",
                        ctx -> {
                            long tactical = frames.stream().filter(f -> f.controller().mode()
                                    == com.altato.entity.ai.SoldierMovementController.Mode.TACTICAL).count();
                            long facing = frames.stream().filter(f -> f.controller().mode()
                                            == com.altato.entity.ai.SoldierMovementController.Mode.TACTICAL
                                    && f.facingError() >= 0.0F && f.facingError() <= 60.0F).count();
                            return tactical >= 10 && facing >= tactical / 2;
                        })
                .build();
    }

    /**
     * Both friendly-fire checks run once in setup, with no tick actions. The three-argument
     * isSafeToShoot must allow the shot. The overload given 1.0f, 1.0f, 0.0f, 0.0f and false must
     * refuse it for the ally at (17,19), which is one block off the shooter's z=18 line toward the
     * aim point at x=30.5.
     */
    public static SimScenario hipSpreadBlocksLateralFriendly() {
        // Both flags start false and are written only in setup, so the assertion holds only if
        // both calls ran and returned the expected results.
        boolean[] legacyAllowed = {false};
        boolean[] spreadBlocked = {false};
        return SimScenario.builder("movement_hip_spread_blocks_lateral_friendly")
                .duration(40)
                .description("A nearby lateral ally falls outside the old vertical rays but inside the live hip-fire spread envelope.")
                .field(48, 40)
                .setup(ctx -> {
                    ctx.spawnAnchor(5, 0, 18);
                    SoldierEntity shooter = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "shooter", 10, 0, 18,
                            SquadMode.HOLD);
                    SoldierEntity lateralAlly = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "ally", 17, 0, 19,
                            SquadMode.HOLD);
                    shooter.m_21557_(true);
                    lateralAlly.m_21557_(true);
                    // The aim point is a block centre at x=30.5, z=18.5, with y taken from
                    // shooter.m_20188_(). The 0.90f passed to both overloads keeps the two checks
                    // comparable.
                    net.minecraft.world.phys.Vec3 aimPoint = new net.minecraft.world.phys.Vec3(30.5,
                            shooter.m_20188_(), 18.5);
                    legacyAllowed[0] = com.altato.combat.FriendlyFireChecker.isSafeToShoot(
                            shooter, aimPoint, 0.90f);
                    spreadBlocked[0] = !com.altato.combat.FriendlyFireChecker.isSafeToShoot(
                            shooter, aimPoint, 0.90f, 1.0f, 1.0f, 0.0f, 0.0f, false);
                })
                .assertThat("LATERAL FRIEND: legacy rays miss the ally and expanded hip spread blocks fire",
                        ctx -> legacyAllowed[0] && spreadBlocked[0])
                .build();
    }

    /**
     * Latches the controller's mandatory crawl while a GO_TO with a visible target is under way.
     * At tick 20 it checks that fire stayed at NONE and posture at SWIMMING, then clears the
     * latch. It then checks that the soldier moves again and leaves the swimming pose.
     */
    public static SimScenario mandatoryCrawlFireGate() {
        boolean[] gateHeld = {false};
        UUID[] shooterId = {null};
        List<MovementFrame> frames = new ArrayList<>();
        SimScenario.Builder builder = SimScenario.builder("movement_mandatory_crawl_fire_gate")
                .armed()
                .duration(100)
                .description("A route's mandatory crawl constraint suppresses weapon fire until the constraint clears.")
                .setup(ctx -> {
                    gateHeld[0] = false;
                    frames.clear();
                    ctx.spawnAnchor(10, 0, 22);
                    SoldierEntity soldier = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "crawler", 10, 0, 22,
                            SquadMode.HOLD);
                    shooterId[0] = soldier.m_20148_();
                    ctx.harden("crawler");
                    EnemySoldierEntity enemy = ctx.spawnEnemyLabeled("enemy", 34, 0, 22);
                    makePassiveDurableTarget(enemy);
                    soldier.m_6710_(enemy);
                    ctx.issueGoTo(48, 22);
                })
                .action(20, "inspect crawl fire gate", ctx -> {
                    SoldierEntity soldier = ctx.soldier("crawler");
                    // The gate check needs three things: the live controller still reports crawl
                    // and fire mode NONE; every frame tagged with ticks 12 to 19 shows crawl, NONE
                    // and posture SWIMMING; and allMatch over an empty 12-to-19 window is true.
                    // Frame ticks come from soldier.f_19797_, not from the scheduler tick.
                    gateHeld[0] = soldier.getMovementController().isMandatoryCrawl()
                            && soldier.getMovementController().fireMode()
                            == com.altato.entity.ai.SoldierMovementController.FireMode.NONE
                            && frames.stream().filter(f -> f.tick() >= 12 && f.tick() < 20).allMatch(f ->
                            f.controller().mandatoryCrawl()
                                    && f.controller().fireMode()
                                    == com.altato.entity.ai.SoldierMovementController.FireMode.NONE
                                    && "SWIMMING".equals(f.posture()));
                    // Clearing the latch after the check is what lets the later route-resumption
                    // and posture-release assertions observe recovery.
                    soldier.getMovementController().setMandatoryCrawl(false, "none");
                });
        // Crawl is set again on each tick from 8 to 19, not once, and is cleared on tick 20. The
        // checked window of 12 to 19 starts four ticks after the first latch.
        for (int tick = 8; tick < 20; tick++) {
            builder.action(tick, "latch mandatory crawl after route starts",
                    ctx -> ctx.soldier("crawler").getMovementController().setMandatoryCrawl(true,
                            "sim route clearance"));
        }
        for (int tick = 1; tick <= 95; tick++) {
            builder.action(tick, "sample crawl and route resumption", ctx -> sample(ctx, "crawler", frames));
        }
        builder.action(99, "mandatory crawl diagnostic",
                ctx -> logDiagnostics("mandatory_crawl", frames, shooterId[0]));
        // Accepted shots are filtered by their own ShotRecord tick in [12, 20). Resumption is
        // measured as straight-line distance from the first frame at or after tick 20 to the last
        // frame, so it is not path length.
        return builder
                .assertThat("CRAWL GATE: mandatory crawl holds low posture and fire disabled",
                        ctx -> gateHeld[0] && SimGunHandler.acceptedShots().stream().noneMatch(s ->
                                s.shooterId().equals(shooterId[0]) && s.tick() >= 12 && s.tick() < 20))
                .assertThat("ROUTE RESUMES: after crawl clears, physical route progress continues",
                        ctx -> movedAfterTick(frames, 20, 4.0))
                .assertThat("POSTURE RELEASE: the soldier returns to a non-swimming pose",
                        ctx -> frames.stream().anyMatch(f -> f.tick() > 25 && !"SWIMMING".equals(f.posture())))
                .build();
    }

    /**
     * Runs an armed soldier under the M4A1 movement profile with native scatter enabled. The
     * checks are: exact Tactical speed resolution; hip and ADS shots inside their spread limits;
     * at least 60 visible-target samples; accepted shots whose HIP/ADS state matches the
     * controller; and per-tick step limits.
     */
    public static SimScenario speedAndSpreadContract() {
        List<MovementFrame> frames = new ArrayList<>();
        UUID[] shooterId = {null};
        SimScenario.Builder builder = SimScenario.builder("movement_speed_spread_contract")
                .armed()
                .duration(300)
                .description("Live M4 movement attributes resolve once through Tactical pace; accepted hip and ADS shots use distinct native spread envelopes.")
                .field(64, 48)
                .setup(ctx -> {
                    frames.clear();
                    ctx.spawnAnchor(12, 0, 22);
                    SoldierEntity soldier = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "rifle", 12, 0, 22,
                            SquadMode.HOLD);
                    shooterId[0] = soldier.m_20148_();
                    ctx.harden("rifle");
                    // The target at x=60 is beyond the route end at x=48, so it stays ahead of the
                    // soldier for the whole route.
                    EnemySoldierEntity target = ctx.spawnEnemyLabeled("target", 60, 0, 22);
                    makePassiveDurableTarget(target);
                    soldier.m_6710_(target);
                    // The base of attribute f_22279_ is set to 0.35 with m_22100_, and sample
                    // reads the value back with m_22135_. resolvesTacticalSpeed expects
                    // adsNeutralAttribute to be 0.331625 within 1e-5, not 0.35.
                    soldier.m_21051_(Attributes.f_22279_).m_22100_(0.35);
                    SimGunHandler.useM4A1MovementProfile(soldier);
                    SimGunHandler.enableNativeScatterForScenario();
                    ctx.issueGoTo(48, 22);
                })
                .assertThat("PROFILE: saturated and low Tactical requests apply 0.40 x 0.85 exactly once",
                        ctx -> resolvesTacticalSpeed(frames))
                .assertThat("NATIVE SPREAD: accepted hip and ADS shots stay inside their live envelopes",
                        ctx -> hasHipAndAdsWithinSpread(shooterId[0]))
                .assertThat("VISIBLE CONTACT: target remains selected and visible during the profile run",
                        ctx -> visibleContactSamples(frames) >= 60)
                .assertThat("FIRE MODE: the soldier's accepted rounds include both hip and ADS",
                        ctx -> hasAcceptedHipAndAds(shooterId[0]))
                .assertThat("CONTROLLER FIRE: accepted shots match the sampled HIP/ADS state",
                        ctx -> shotsMatchFireModes(frames, shooterId[0]))
                .assertThat("PHYSICAL SPEED: Traverse stays at or below 0.28 and Tactical at or below 0.09521 blocks/tick",
                        ctx -> hasPhysicalStepBounds(frames));
        // The assertions are already registered on the builder above. The actions added here go on
        // the same builder, and build() is called only after them.
        for (int tick = 1; tick <= 290; tick++) {
            builder.action(tick, "sample live movement profile", ctx -> sample(ctx, "rifle", frames));
        }
        builder.action(299, "speed and fire diagnostic",
                ctx -> logDiagnostics("speed_spread", frames, shooterId[0]));
        return builder.build();
    }

    /**
     * Appends one frame for the labelled soldier, using only read calls on the entity and the
     * controller.
     */
    private static void sample(SimContext ctx, String label, List<MovementFrame> frames) {
        SoldierEntity soldier = ctx.soldier(label);
        // No frame is added when the label resolves to null or m_6084_ is false. The frame list
        // can therefore have gaps, which hasPhysicalStepBounds detects through tick differences.
        if (soldier == null || !soldier.m_6084_()) return;
        SoldierMovementController controller = soldier.getMovementController();
        SoldierMovementController.Snapshot snapshot = controller.snapshot();
        double attr = soldier.m_21051_(Attributes.f_22279_).m_22135_();
        // Both speeds come from the controller's own resolveModeSpeed with the current attribute
        // value. A saturated request of 1.2 and a low one of 0.12 are used, and both stay NaN
        // outside Tactical so they cannot be mistaken for checked values.
        double high = snapshot.mode() == SoldierMovementController.Mode.TACTICAL
                ? controller.resolveModeSpeed(1.2, attr) : Double.NaN;
        double low = snapshot.mode() == SoldierMovementController.Mode.TACTICAL
                ? controller.resolveModeSpeed(0.12, attr) : Double.NaN;
        float facingError = -1.0F;
        LivingEntity target = soldier.m_5448_();
        if (target != null) {
            double dx = target.m_20185_() - soldier.m_20185_();
            double dz = target.m_20189_() - soldier.m_20189_();
            // Bearing from the soldier to its target in degrees, in the same convention as the yaw
            // it is compared with. For example, dx=1 and dz=0 give atan2(-1, 0) = -90.
            double desiredYaw = Math.toDegrees(Math.atan2(-dx, dz));
            // Wraps the yaw difference into [0, 180]. For example, yaw 170 and desired -170 give
            // (340 + 540) % 360 = 160, then |160 - 180| = 20 degrees.
            double error = Math.abs(((soldier.m_146908_() - desiredYaw + 540.0) % 360.0) - 180.0);
            facingError = (float) error;
        }
        frames.add(new MovementFrame(
                soldier.f_19797_, snapshot, soldier.m_20185_(), soldier.m_20189_(), soldier.m_146908_(),
                SimGunHandler.acceptedShots().size(), high, low, facingError,
                soldier.m_20089_().name(), soldier.hasGoToNavigationOwnership(),
                soldier.hasValidAttackTarget()));
    }

    /**
     * Applies m_21557_(true), raises the base of attribute f_22276_ to 2048 and then calls
     * m_21153_ with m_21233_(). The armed and hardened scenarios use it on their targets.
     */
    private static void makePassiveDurableTarget(SoldierEntity target) {
        target.m_21557_(true);
        target.m_21051_(Attributes.f_22276_).m_22100_(2048.0);
        target.m_21153_(target.m_21233_());
    }

    /**
     * Uses only frames where the selected target is visible and phaseCounter is positive. Every
     * such frame's planned phase must last 20 to 68 ticks. Durations are grouped by phaseCounter,
     * with slot 0 for a Tactical preferred mode and slot 1 for any other mode, and the latest
     * value overwrites earlier ones. A counter counts as a complete cycle only when both slots are
     * set, and each complete cycle must total 72 to 88 ticks. For example, 40 Tactical plus 38
     * Traverse gives 78.
     */
    private static boolean hasBoundedCycle(List<MovementFrame> frames) {
        Map<Integer, int[]> plannedDurations = new LinkedHashMap<>();
        boolean plannedTraverse = false;
        boolean plannedTactical = false;
        for (MovementFrame frame : frames) {
            SoldierMovementController.Snapshot state = frame.controller();
            if (!state.selectedTargetVisible() || state.phaseCounter() <= 0) continue;
            if (state.preferredMode() == SoldierMovementController.Mode.TRAVERSE) plannedTraverse = true;
            if (state.preferredMode() == SoldierMovementController.Mode.TACTICAL) plannedTactical = true;
            if (state.phaseDurationTicks() < 20 || state.phaseDurationTicks() > 68) return false;
            int[] durations = plannedDurations.computeIfAbsent(state.phaseCounter(), ignored -> new int[2]);
            int modeIndex = state.preferredMode() == SoldierMovementController.Mode.TACTICAL ? 0 : 1;
            durations[modeIndex] = state.phaseDurationTicks();
        }
        // Both preferred modes must appear at least once, or the check fails before any cycle is
        // counted.
        if (!plannedTraverse || !plannedTactical) return false;
        int completeCycles = 0;
        for (int[] durations : plannedDurations.values()) {
            if (durations[0] == 0 || durations[1] == 0) continue;
            completeCycles++;
            int plannedCycleTicks = durations[0] + durations[1];
            if (plannedCycleTicks < 72 || plannedCycleTicks > 88) return false;
        }
        // At least two complete cycles are required. One full cycle alone, for example 40 + 38, is
        // not enough.
        return completeCycles >= 2;
    }

    /**
     * For each phaseCounter with the target visible, counts its samples and how many preferred
     * Tactical. Only counters with 60 or more samples are kept. For example, 32 of 80 gives 0.4,
     * and the result is the mean of these ratios, or -1.0 when no counter qualifies.
     */
    private static double averagePreferredTacticalCycleShare(List<MovementFrame> frames) {
        Map<Integer, int[]> cycles = new LinkedHashMap<>();
        for (MovementFrame frame : frames) {
            if (!frame.controller().selectedTargetVisible() || frame.controller().phaseCounter() <= 0) continue;
            int[] counts = cycles.computeIfAbsent(frame.controller().phaseCounter(), ignored -> new int[2]);
            counts[1]++;
            if (frame.controller().preferredMode() == SoldierMovementController.Mode.TACTICAL) counts[0]++;
        }
        return cycles.values().stream()
                .filter(c -> c[1] >= 60)
                .mapToDouble(c -> (double) c[0] / c[1])
                .average()
                .orElse(-1.0);
    }

    /**
     * Only frames with a visible selected target count. Both actual modes must occur among them at
     * least once.
     */
    private static boolean hasPhysicalModeCoverage(List<MovementFrame> frames) {
        boolean sawTraverse = false;
        boolean sawTactical = false;
        for (MovementFrame frame : frames) {
            if (!frame.controller().selectedTargetVisible()) continue;
            if (frame.controller().mode() == SoldierMovementController.Mode.TRAVERSE) sawTraverse = true;
            if (frame.controller().mode() == SoldierMovementController.Mode.TACTICAL) sawTactical = true;
        }
        return sawTraverse && sawTactical;
    }

    /**
     * Frames without a visible target are skipped without resetting previous, so a change across
     * such a gap still counts. Two changes are needed, for example TRAVERSE to TACTICAL and back
     * to TRAVERSE.
     */
    private static boolean hasPhysicalModeAlternation(List<MovementFrame> frames) {
        SoldierMovementController.Mode previous = null;
        int transitions = 0;
        for (MovementFrame frame : frames) {
            if (!frame.controller().selectedTargetVisible()) continue;
            SoldierMovementController.Mode mode = frame.controller().mode();
            if (previous != null && mode != previous) transitions++;
            previous = mode;
        }
        return transitions >= 2;
    }

    private static long visibleContactSamples(List<MovementFrame> frames) {
        return frames.stream().filter(frame -> frame.controller().selectedTargetVisible()).count();
    }

    /**
     * Compares each pair of frames exactly one tick apart and skips gaps. Every horizontal step
     * may be at most 0.28001. A step whose two ends are both Tactical may be at most 0.09521, and
     * at least 10 such steps are required. The Tactical limit matches the saturated speed traced
     * in resolvesTacticalSpeed: 0.28 × 0.40 × 0.85 = 0.0952.
     */
    private static boolean hasPhysicalStepBounds(List<MovementFrame> frames) {
        int tacticalSteps = 0;
        for (int i = 1; i < frames.size(); i++) {
            MovementFrame previous = frames.get(i - 1);
            MovementFrame current = frames.get(i);
            if (current.tick() - previous.tick() != 1) continue;
            double step = Math.hypot(current.x() - previous.x(), current.z() - previous.z());
            if (step > 0.28001) return false;
            boolean tactical = previous.controller().mode() == SoldierMovementController.Mode.TACTICAL
                    && current.controller().mode() == SoldierMovementController.Mode.TACTICAL;
            if (tactical) {
                tacticalSteps++;
                if (step > 0.09521) return false;
            }
        }
        return tacticalSteps >= 10;
    }

    /**
     * Measures only the x difference between the last and first frames. Every route in these
     * scenarios heads toward larger x, so sideways drift in z does not count.
     */
    private static boolean movedForward(List<MovementFrame> frames, double minimum) {
        if (frames.size() < 2) return false;
        return frames.get(frames.size() - 1).x() - frames.get(0).x() >= minimum;
    }

    /**
     * Returns false when no frame is at or after afterTick, or when the list is empty.
     */
    private static boolean movedAfterTick(List<MovementFrame> frames, int afterTick, double minimum) {
        MovementFrame first = frames.stream().filter(f -> f.tick() >= afterTick).findFirst().orElse(null);
        MovementFrame last = frames.isEmpty() ? null : frames.get(frames.size() - 1);
        return first != null && last != null
                && Math.hypot(last.x() - first.x(), last.z() - first.z()) >= minimum;
    }

    /**
     * Writes one info line summarising a frame list. It includes the span of ticks, x range, first
     * tick that is 0.5 blocks from the start, counts of Tactical and Traverse frames and the gaps
     * between phaseCounter changes. It also gives the last snapshot's fields and, for the given
     * shooter, the first shot tick with each shot as tick:HIP|ADS:pitch/yaw.
     */
    private static void logDiagnostics(String name, List<MovementFrame> frames, UUID shooterId) {
        if (frames.isEmpty()) {
            AltaToMod.LOGGER.info("[SimMovementContract] {} frames=0", name);
            return;
        }
        MovementFrame first = frames.get(0);
        MovementFrame last = frames.get(frames.size() - 1);
        double minX = frames.stream().mapToDouble(MovementFrame::x).min().orElse(last.x());
        double maxX = frames.stream().mapToDouble(MovementFrame::x).max().orElse(last.x());
        long tactical = frames.stream().filter(f -> f.controller().mode()
                == com.altato.entity.ai.SoldierMovementController.Mode.TACTICAL).count();
        long traverse = frames.stream().filter(f -> f.controller().mode()
                == com.altato.entity.ai.SoldierMovementController.Mode.TRAVERSE).count();
        // The first frame whose horizontal distance from the first sample reaches 0.5 blocks, or
        // -1 if none does.
        int firstMove = frames.stream()
                .filter(f -> Math.hypot(f.x() - first.x(), f.z() - first.z()) >= 0.5)
                .mapToInt(MovementFrame::tick).findFirst().orElse(-1);
        List<Integer> cycleTicks = new ArrayList<>();
        int previousCounter = -1;
        int previousCycleTick = -1;
        // Records the tick gap each time phaseCounter changes from the previous frame. For
        // example, changes at ticks 30, 108 and 186 give [78, 78]. The first change only sets the
        // baseline.
        for (MovementFrame frame : frames) {
            if (frame.controller().phaseCounter() == previousCounter) continue;
            if (previousCycleTick >= 0) cycleTicks.add(frame.tick() - previousCycleTick);
            previousCounter = frame.controller().phaseCounter();
            previousCycleTick = frame.tick();
        }
        var state = last.controller();
        // With a null shooterId no shot passes the filter, so firstShot is -1 and the shot list is
        // empty.
        var accepted = SimGunHandler.acceptedShots().stream()
                .filter(s -> shooterId != null && s.shooterId().equals(shooterId))
                .toList();
        int firstShot = accepted.stream().mapToInt(SimGunHandler.ShotRecord::tick).min().orElse(-1);
        List<String> shots = accepted.stream()
                .map(s -> s.tick() + ":" + (s.aiming() ? "ADS" : "HIP") + ":"
                        + String.format(java.util.Locale.ROOT, "%.2f/%.2f",
                        s.pitchDeviation(), s.yawDeviation()))
                .toList();
        AltaToMod.LOGGER.info(
                "[SimMovementContract] {} elapsed={}t samples={} x={}->{} minX={} maxX={} firstMove={} phases={}T/{}V cycles={} phaseCounter={} phase={}/{} mode={} preferred={} fire={} owner(goTo={},attack={}) target={} visible={} distance={} route={} crawl={} posture={} profile={}/{} available={} firstShot={} shots={}",
                name, last.tick() - first.tick(), frames.size(), fmt(first.x()), fmt(last.x()),
                fmt(minX), fmt(maxX), firstMove, tactical, traverse, cycleTicks,
                state.phaseCounter(), state.phaseTicksRemaining(), state.phaseDurationTicks(),
                state.mode(), state.preferredMode(), state.fireMode(),
                last.goToOwned(), last.attackOwned(), state.selectedTargetUuid(), state.selectedTargetVisible(),
                fmt(state.nearestVisibleHostile()), fmt(state.routeDistance()),
                state.mandatoryCrawl(), state.postureReason(), fmt(state.adsNeutralAttribute()),
                fmt(state.adsRatio()), state.movementProfileAvailable(), firstShot, shots);
    }

    /**
     * Any non-finite value, NaN included, prints as "inf". Finite values use three decimals in the
     * root locale, so the output does not depend on the system locale.
     */
    private static String fmt(double value) {
        return Double.isFinite(value) ? String.format(java.util.Locale.ROOT, "%.3f", value) : "inf";
    }

    /**
     * For every Tactical frame, the recorded speeds must equal min(request × neutral, 0.28) × 0.40
     * × ratio within 1e-6. With neutral 0.331625 and ratio 0.85, the saturated request gives
     * min(0.39795, 0.28) × 0.40 × 0.85 = 0.0952. The low request gives 0.039795 × 0.40 × 0.85 ≈
     * 0.013530. A run with no Tactical frame returns false.
     */
    private static boolean resolvesTacticalSpeed(List<MovementFrame> frames) {
        final double expectedNeutral = 0.331625;
        boolean checked = false;
        for (MovementFrame frame : frames) {
            if (frame.controller().mode() != SoldierMovementController.Mode.TACTICAL) continue;
            double neutral = frame.controller().adsNeutralAttribute();
            double ratio = frame.controller().adsRatio();
            double highExpected = Math.min(1.2 * neutral, 0.28) * 0.40 * ratio;
            double lowExpected = Math.min(0.12 * neutral, 0.28) * 0.40 * ratio;
            if (Math.abs(frame.saturatedTacticalSpeed() - highExpected) > 1e-6
                    || Math.abs(frame.lowTacticalSpeed() - lowExpected) > 1e-6
                    || Math.abs(neutral - expectedNeutral) > 1e-5
                    || Math.abs(ratio - 0.85) > 1e-6) {
                return false;
            }
            checked = true;
        }
        return checked;
    }

    /**
     * A null id gives false without reading the shot list.
     */
    private static boolean hasAcceptedShotFrom(UUID shooterId) {
        return shooterId != null && SimGunHandler.acceptedShots().stream()
                .anyMatch(s -> s.shooterId().equals(shooterId));
    }

    private static boolean hasAcceptedHipAndAds(UUID shooterId) {
        var shots = SimGunHandler.acceptedShots();
        return shooterId != null
                && shots.stream().filter(s -> s.shooterId().equals(shooterId)).anyMatch(s -> !s.aiming())
                && shots.stream().filter(s -> s.shooterId().equals(shooterId)).anyMatch(SimGunHandler.ShotRecord::aiming);
    }

    /**
     * Checks every accepted shot from this shooter. Native deviation may be at most 0.25 for ADS
     * or 3.0 for hip. The final deviation may differ from the native one by at most 7.5 for ADS or
     * 15.0 for hip. The first breach fails, and at least one shot of each kind is required. A null
     * id matches no shot, so the result is false.
     */
    private static boolean hasHipAndAdsWithinSpread(UUID shooterId) {
        boolean hip = false;
        boolean ads = false;
        for (var shot : SimGunHandler.acceptedShots()) {
            if (!shot.shooterId().equals(shooterId)) continue;
            float nativeLimit = shot.aiming() ? 0.25f : 3.0f;
            float customLimit = shot.aiming() ? 7.5f : 15.0f;
            if (Math.abs(shot.nativePitchDeviation()) > nativeLimit
                    || Math.abs(shot.nativeYawDeviation()) > nativeLimit
                    || Math.abs(shot.pitchDeviation() - shot.nativePitchDeviation()) > customLimit
                    || Math.abs(shot.yawDeviation() - shot.nativeYawDeviation()) > customLimit) {
                return false;
            }
            if (shot.aiming()) ads = true;
            else hip = true;
        }
        return hip && ads;
    }

    /**
     * Only shots with movingIntent are checked. An aiming shot must have been fired under
     * controller fire mode ADS, and any other shot under HIP. One mismatch fails, and both kinds
     * must appear.
     */
    private static boolean shotsMatchFireModes(List<MovementFrame> frames, UUID shooterId) {
        if (shooterId == null) return false;
        boolean sawHip = false;
        boolean sawAds = false;
        for (SimGunHandler.ShotRecord shot : SimGunHandler.acceptedShots()) {
            if (!shot.shooterId().equals(shooterId) || !shot.movingIntent()) continue;
            if (shot.aiming()) {
                if (shot.controllerFireMode() != SoldierMovementController.FireMode.ADS) return false;
                sawAds = true;
            } else {
                if (shot.controllerFireMode() != SoldierMovementController.FireMode.HIP) return false;
                sawHip = true;
            }
        }
        return sawHip && sawAds;
    }
}
