/*
 * Builds two simulation scenarios that exercise CqbSteeringAdvisor and CoverPositionController.
 * The first checks doorway detection and route progress around ground-level and raised cover rows.
 * The second checks which threat memories switch caution on and off, and what movement speed the
 * controller produces. Each factory assembles a SimScenario from terrain, setup spawns and actions
 * keyed by tick, and the actions write results into a boolean array captured by the lambdas. The
 * assertions only read that array, and later actions rely on soldiers, paths and threat memories
 * left by earlier ones.
 */
package com.altato.sim;

import com.altato.AltaToMod;
import com.altato.entity.SoldierEntity;
import com.altato.entity.ai.CoverPositionController;
import com.altato.entity.ai.CqbSteeringAdvisor;
import com.altato.registry.ModEntities;
import com.altato.sim.scenario.SimScenario;
import com.altato.squad.SquadMode;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;

/** Caution-specific simulation scenarios. */
public final class CautionSteeringScenarios {

    /**
     * Holds only static factories and is never instantiated.
     */
    private CautionSteeringScenarios() {}

    /** A raised future route crosses a cover row while a nearby friendly is stationary. */
    public static SimScenario raisedPathDoorway() {
        // Slot n holds the result for the nth assertThat below. Arrays give the lambdas mutable
        // state, because captured locals must be effectively final.
        boolean[] ok = new boolean[5];
        // Single-slot holder for the walker's m_20189_ reading at tick 30; the tick-65 action
        // subtracts it to measure progress.
        double[] startZ = new double[1];
        // Kept in a variable rather than returned directly, because the per-tick travel actions
        // are appended after the chain ends.
        var builder = SimScenario.builder("cqb_raised_path_not_doorway")
                .core()
                .duration(140)
                .description("A future path node above a one-block cover row must sample "
                        + "doorway walls at that node's height. Nearby friendlies must not turn "
                        + "the row into a doorway; real ground-level and elevated passages still "
                        + "queue and release when empty.")
                .terrain(t -> {
                    t.platform();
                    t.coverRow(0, 24, 48, 24, 1);
                    // Height-2 columns at x 29 and 31 leave a one-block gap at x 30 on row 20,
                    // forming the ground-level doorway used at tick 80.
                    t.coverRow(29, 20, 29, 20, 2);
                    t.coverRow(31, 20, 31, 20, 2);
                    // A height-1 row at index 30, plus the blocks from Blocks.f_50069_ one above
                    // it at x 29 and 31, forms the elevated doorway used at tick 100. Its gap at x
                    // 30 sits on top of the row.
                    t.coverRow(29, 30, 31, 30, 1);
                    t.block(29, 1, 30, Blocks.f_50069_.m_49966_());
                    t.block(31, 1, 30, Blocks.f_50069_.m_49966_());
                })
                .setup(ctx -> {
                    // Cleared here so that results from an earlier run of the same built scenario
                    // cannot satisfy its assertions.
                    java.util.Arrays.fill(ok, false);
                    ctx.spawnAnchor(4, 0, 4);
                    // Both soldiers start with m_21557_(true). The walker has it cleared only
                    // inside the manual travel steps added below.
                    ctx.spawnFriendly((net.minecraft.world.entity.EntityType<SoldierEntity>)
                            ModEntities.SOLDIER.get(), "walker", 20, 0, 19, SquadMode.HOLD)
                            .m_21557_(true);
                    ctx.spawnFriendly((net.minecraft.world.entity.EntityType<SoldierEntity>)
                            ModEntities.SOLDIER.get(), "parked", 18, 0, 23, SquadMode.HOLD)
                            .m_21557_(true);
                    ctx.setDangerSweepEnabled(false);
                })
                .action(30, "real path crosses the cover row beside a parked friendly", ctx -> {
                    var s = ctx.soldier("walker");
                    // The ping is placed at the same point the path targets, which puts a threat
                    // ahead of the walker along its route.
                    s.getThreatAwareness().onEnemyPing(ctx.terrain.at(20, 0, 28));
                    s.m_6853_(true);
                    var path = s.m_21573_().m_7864_(ctx.terrain.at(20, 0, 28), 0);
                    AltaToMod.LOGGER.info("[DoorwayHeightProbe] start={} ground={} path={}",
                            s.m_20182_(), s.m_20096_(),
                            path == null ? "null" : path.m_77398_() + "/" + path.m_77403_());
                    // ok[0] needs a non-null path with m_77403_ true. It is then ANDed with
                    // whether any node is raised.
                    ok[0] = path != null && path.m_77403_();
                    if (path != null) {
                        boolean raised = false;
                        for (int i = 0; i < path.m_77398_(); i++) {
                            var n = path.m_77375_(i);
                            // A node counts as raised when its fields equal the origin height plus
                            // one and 24, the row index of the long height-1 cover row.
                            raised |= n.f_77272_ == ctx.terrain.origin.m_123342_() + 1 && n.f_77273_ == 24;
                        }
                        ok[0] &= raised;
                        // The path is started only when one exists; otherwise the walker has no
                        // route and ok[2] will also fail at tick 65.
                        s.m_21573_().m_26536_(path, 1.2);
                    }
                    startZ[0] = s.m_20189_();
                    // The parked friendly at (18, 23) sits beside the row. The advisor must not
                    // report the row's own blocks as doorway walls, so "not blocked" is the
                    // expected result.
                    ok[1] = !new CqbSteeringAdvisor().isDoorwayBlocked(s);
                })
                .action(65, "measure physical approach progress before the row", ctx -> {
                    var s = ctx.soldier("walker");
                    double progress = s.m_20189_() - startZ[0];
                    AltaToMod.LOGGER.info("[DoorwayHeightProbe] raisedRoute={} admitted={} progress={} limit={}",
                            ok[0], ok[1], progress, ((CoverPositionController) s.m_21566_())
                                    .getSpeedController().limitingReason());
                    // The assertion's 35 ticks span ticks 30 to 65, while the manual steps
                    // themselves run on ticks 31 to 64.
                    ok[2] = progress >= 3.0;
                })
                .action(80, "ordinary doorway with a friendly in the passage queues", ctx -> {
                    var s = ctx.soldier("walker");
                    // Along the doorway axis the walker stands at 17.5 and parked at 20.5, inside
                    // the gap on row 20, and the target is at 23 beyond it.
                    s.m_6034_(30.5, ctx.terrain.origin.m_123342_(), 17.5);
                    ctx.soldier("parked").m_6034_(30.5, ctx.terrain.origin.m_123342_(), 20.5);
                    s.m_21573_().m_26536_(s.m_21573_().m_7864_(ctx.terrain.at(30, 0, 23), 0), 1.2);
                    // A single advisor is queried twice: once with parked in the gap, and once
                    // after parked is given the position 8.5, 8.5, well away from it. ok[3]
                    // requires blocked first, then not blocked.
                    var advisor = new CqbSteeringAdvisor();
                    boolean occupied = advisor.isDoorwayBlocked(s);
                    ctx.soldier("parked").m_6034_(8.5, ctx.terrain.origin.m_123342_(), 8.5);
                    ok[3] = occupied && !advisor.isDoorwayBlocked(s);
                })
                .action(100, "raised doorway samples real walls above its supporting row", ctx -> {
                    var s = ctx.soldier("walker");
                    s.m_6034_(30.5, ctx.terrain.origin.m_123342_(), 27.5);
                    // Parked is placed one above the origin at 30.5 on row 30, in the raised gap,
                    // while the walker is at ground height at 27.5. ok[4] requires a path with
                    // m_77403_ true and a blocked doorway.
                    ctx.soldier("parked").m_6034_(30.5, ctx.terrain.origin.m_123342_() + 1, 30.5);
                    var path = s.m_21573_().m_7864_(ctx.terrain.at(30, 0, 33), 0);
                    s.m_21573_().m_26536_(path, 1.2);
                    ok[4] = path != null && path.m_77403_()
                            && new CqbSteeringAdvisor().isDoorwayBlocked(s);
                })
                .assertThat("fixture uses a reachable real path over the raised cover row",
                        v -> ok[0])
                .assertThat("cover-row support blocks do not count as doorway walls",
                        v -> ok[1])
                .assertThat("physical approach advances at least 3 blocks in 35 ticks",
                        v -> ok[2])
                .assertThat("occupied ground-level doorway queues and empty doorway releases",
                        v -> ok[3])
                .assertThat("occupied elevated doorway still queues from a lower approach",
                        v -> ok[4]);
        // Adds 34 identical actions, one per tick from 31 to 64, between the routing action and
        // the progress measurement.
        for (int tick = 31; tick < 65; tick++) {
            builder.action(tick, "consume real navigation and controller travel", ctx -> {
                var s = ctx.soldier("walker");
                // The flag is cleared only around the manual step. The finally block restores it
                // even if a call throws, so the walker never stays cleared between actions.
                s.m_21557_(false);
                try {
                    s.m_21573_().m_7638_();
                    s.m_21566_().m_8126_();
                    // Passes the f_20900_ and f_20902_ values left by the controller step to
                    // m_7023_, with a zero middle component.
                    s.m_7023_(new net.minecraft.world.phys.Vec3(s.f_20900_, 0, s.f_20902_));
                } finally {
                    s.m_21557_(true);
                }
            });
        }
        return builder.build();
    }

    /**
     * Prove exactly which memories activate caution, stale observations expire, and
     * fresh steering preserves requested pace, manual CQB caps, and release stability.
     */
    public static SimScenario freshnessAndPace() {
        // Slots follow the assertion order. Slot 8 is the combined tick-200 result, and slots 9 to
        // 11 are the per-source results it combines.
        boolean[] passed = new boolean[16];
        // One advisor per label, in the order ping, intel, reference. The same instance is queried
        // again at ticks 200 and 220, while tick 225 uses a new advisor.
        var advisors = new CqbSteeringAdvisor[] {
                new CqbSteeringAdvisor(), new CqbSteeringAdvisor(), new CqbSteeringAdvisor()
        };
        return SimScenario.builder("caution_freshness_and_pace")
                .description("Position ping, squad intel and retained live reference expire "
                        + "for caution; fresh steering preserves requested pace, manual CQB "
                        + "caps, and release restores pace.")
                .duration(240)
                .core()
                .terrain(t -> t.platform())
                .setup(ctx -> {
                    java.util.Arrays.fill(passed, false);
                    ctx.spawnAnchor(10, 0, 10);
                    for (String label : List.of("ping", "intel", "reference")) {
                        // Reference starts at (32, 32) near the enemy at (36, 32); ping and intel
                        // start at (20, 20).
                        int at = label.equals("reference") ? 32 : 20;
                        var s = ctx.spawnFriendly((net.minecraft.world.entity.EntityType<SoldierEntity>)
                                ModEntities.SOLDIER.get(), label, at, 0, at, SquadMode.HOLD);
                        s.m_21557_(true);
                        // Only intel keeps its squad id; ping and reference have theirs set to
                        // null.
                        if (!label.equals("intel")) {
                            s.setSquadId(null);
                        }
                    }
                    ctx.spawnEnemyLabeled("unobserved", 36, 0, 32).m_21557_(true);
                    ctx.setDangerSweepEnabled(false);
                })
                .action(60, "one observation per source", ctx -> {
                    var ping = ctx.soldier("ping");
                    // Each soldier gets one observation. Ping receives an enemy ping and intel is
                    // reached through injectThreat at the same point. Reference detects the enemy
                    // directly.
                    ping.getThreatAwareness().onEnemyPing(ctx.terrain.at(24, 0, 20));
                    ctx.injectThreat(24.0, 20.0);
                    var ref = ctx.soldier("reference");
                    ref.getThreatAwareness().onEntityDetected(ctx.soldier("unobserved"), ref.m_20182_());
                    int y = ping.m_20183_().m_123342_();
                    // A hand-built three-node path that turns after its second node, giving
                    // getCornerWatchPos a route at tick 65.
                    ping.m_21573_().m_26536_(new Path(List.of(
                            new Node(21, y, 20), new Node(22, y, 20), new Node(22, y, 21)),
                            ctx.terrain.at(22, 0, 21), true), 1.0);
                })
                .action(65, "freshness positive controls and automatic requested speeds", ctx -> {
                    int i = 0;
                    for (String label : List.of("ping", "intel", "reference")) {
                        // Index i selects both the advisor and the result slot, so ping is 0,
                        // intel is 1 and reference is 2.
                        passed[i] = advisors[i].isCautionActive(ctx.soldier(label));
                        i++;
                    }
                    var s = ctx.soldier("ping");
                    passed[3] = CqbSteeringAdvisor.getCornerWatchPos(s) != null;
                    AttributeInstance attr = s.m_21051_(Attributes.f_22279_);
                    // MULTIPLY_TOTAL with -0.2 scales the final value by 0.8, so the checks
                    // compare against m_22135_ rather than a fixed number. The shown code never
                    // removes this modifier.
                    attr.m_22118_(new AttributeModifier(UUID.randomUUID(),
                            "probe weapon tax", -0.2, AttributeModifier.Operation.MULTIPLY_TOTAL));
                    s.m_21573_().m_26573_();
                    var ctrl = s.m_21566_();
                    // Eight steps at speed 1.0 must leave m_6113_ within 1e-5 of m_22135_.
                    for (int n = 0; n < 8; n++) {
                        ctrl.m_6849_(s.m_20185_() + 10, s.m_20186_(), s.m_20189_(), 1.0);
                        ctrl.m_8126_();
                    }
                    passed[4] = Math.abs(s.m_6113_() - attr.m_22135_()) < 1.0e-5;
                    // One step at speed 0.12 must give 0.12 times m_22135_; for example, a reading
                    // of 0.2 gives 0.024.
                    ctrl.m_6849_(s.m_20185_() + 10, s.m_20186_(), s.m_20189_(), 0.12);
                    ctrl.m_8126_();
                    passed[5] = Math.abs(s.m_6113_() - 0.12 * attr.m_22135_()) < 1.0e-5;
                    s.setCQB(true);
                    // Fifteen steps after setCQB(true) let the ramp settle. The result is compared
                    // with 0.24 times m_22115_, unlike the other checks, which use m_22135_.
                    for (int n = 0; n < 15; n++) {
                        ctrl.m_6849_(s.m_20185_() + 10, s.m_20186_(), s.m_20189_(), 1.0);
                        ctrl.m_8126_();
                    }
                    passed[6] = Math.abs(s.m_6113_() - 0.24 * attr.m_22115_()) < 1.0e-5;
                    s.setCQB(false);
                    s.getThreatAwareness().clear();
                    // For the release check, threats are cleared and m_24999_ is fed back as the
                    // speed, so m_6113_ must return to m_22135_.
                    for (int n = 0; n < 8; n++) {
                        ctrl.m_6849_(s.m_20185_() + 10, s.m_20186_(), s.m_20189_(), ctrl.m_24999_());
                        ctrl.m_8126_();
                    }
                    passed[7] = Math.abs(s.m_6113_() - attr.m_22135_()) < 1.0e-5;
                    // Leaves a fresh direction ping on the ping soldier; by tick 200 it must have
                    // aged out along with the other memories.
                    s.getThreatAwareness().onPingDirection(ctx.terrain.at(24, 0, 20));
                })
                .action(200, "expired memories and retained reference cannot renew observation age", ctx -> {
                    boolean expired = true;
                    int i = 0;
                    for (String label : List.of("ping", "intel", "reference")) {
                        var s = ctx.soldier(label);
                        // Each soldier's awareness is ticked once before its advisor is queried.
                        s.getThreatAwareness().tick();
                        passed[9 + i] = !advisors[i].isCautionActive(s);
                        // ANDs each per-source result into expired; the i++ inside the index
                        // advances only after the slot is read.
                        expired &= passed[9 + i++];
                    }
                    var ping = ctx.soldier("ping");
                    int y = ping.m_20183_().m_123342_();
                    // The tick-60 path is rebuilt here, so a null corner watch reflects stale
                    // memory rather than a missing route.
                    ping.m_21573_().m_26536_(new Path(List.of(
                            new Node(21, y, 20), new Node(22, y, 20), new Node(22, y, 21)),
                            ctx.terrain.at(22, 0, 21), true), 1.0);
                    // Reference must still report active threats, proving that expiry drops
                    // caution without deleting the memory.
                    passed[8] = expired && CqbSteeringAdvisor.getCornerWatchPos(ping) == null
                            && ctx.soldier("reference").getThreatAwareness().getActiveThreatCount() > 0;
                })
                .action(210, "fresh automatic lateral-steering branch uses normal requested pace", ctx -> {
                    var s = ctx.soldier("ping");
                    // A fresh ping restores caution. After eight steps at 1.0, the source must be
                    // "cqb-caution" and the speed must equal m_21133_.
                    s.getThreatAwareness().onEnemyPing(ctx.terrain.at(24, 0, 20));
                    for (int n = 0; n < 8; n++) {
                        s.m_21566_().m_6849_(s.m_20185_() + 10, s.m_20186_(), s.m_20189_(), 1.0);
                        s.m_21566_().m_8126_();
                    }
                    passed[12] = "cqb-caution".equals(((CoverPositionController) s.m_21566_()).debugMoveSource())
                            && Math.abs(s.m_6113_() - s.m_21133_(Attributes.f_22279_)) < 1.0e-5;
                })
                .action(215, "controller handoff preserves requested slow pace", ctx -> {
                    var s = ctx.soldier("ping");
                    var ctrl = (CoverPositionController) s.m_21566_();
                    // The target is offset 8 along the first axis with arguments 0.08 and 0.12.
                    // The check expects source "controller" and 0.12 times m_21133_ after one
                    // step.
                    ctrl.moveTo(s.m_20182_().m_82520_(8, 0, 0), 0.08, 0.12);
                    ctrl.m_8126_();
                    passed[13] = "controller".equals(ctrl.debugMoveSource())
                            && Math.abs(s.m_6113_() - 0.12 * s.m_21133_(Attributes.f_22279_)) < 1.0e-5;
                })
                .action(220, "hidden reacquisition does not renew the observation", ctx -> {
                    var s = ctx.soldier("reference");
                    // The three-argument overload with false must not make advisors[2] report
                    // caution.
                    s.getThreatAwareness().onEntityDetected(ctx.soldier("unobserved"), s.m_20182_(), false);
                    passed[14] = !advisors[2].isCautionActive(s);
                })
                .action(225, "actual renewed sighting enables caution again", ctx -> {
                    var s = ctx.soldier("reference");
                    s.getThreatAwareness().onEntityDetected(ctx.soldier("unobserved"), s.m_20182_());
                    // The two-argument overload must renew the observation, which a new advisor
                    // then sees as active caution.
                    passed[15] = new CqbSteeringAdvisor().isCautionActive(s);
                })
                .assertThat("fresh ping activates caution", v -> passed[0])
                .assertThat("fresh squad intel activates caution", v -> passed[1])
                .assertThat("fresh live sighting activates caution", v -> passed[2])
                .assertThat("fresh threat enables corner watch", v -> passed[3])
                .assertThat("automatic fallback uses requested pace with weapon tax", v -> passed[4])
                .assertThat("requested crawl/slow pace is preserved", v -> passed[5])
                .assertThat("manual CQB retains 0.24 base cap after ramp", v -> passed[6])
                .assertThat("release leaves no speed modifier latched", v -> passed[7])
                .assertThat("all stale sources release caution and corner watch without deleting cover memory",
                        v -> passed[8])
                .assertThat("stale position ping releases caution", v -> passed[9])
                .assertThat("stale squad intel releases caution", v -> passed[10])
                .assertThat("retained live reference does not refresh observation", v -> passed[11])
                .assertThat("fresh lateral steering remains active at requested pace", v -> passed[12])
                .assertThat("controller-owned approach preserves requested slow pace", v -> passed[13])
                .assertThat("hidden acquisition preserves observation age", v -> passed[14])
                .assertThat("real observation renews caution", v -> passed[15])
                .build();
    }
}
