/*
 * Builds two armed 12v12 traversal scenarios through one shared builder; they differ in name,
 * terrain, field size and the list of attack orders. Each order row is {tick, x, z}. The first
 * row's coordinates are issued during setup, and each later row becomes a timed re-issue. A
 * Participation instance, shared by the setup and by a sampling action every five ticks, keeps
 * per-attacker movement and cover or peek flags, and the assertions count those flags after the
 * run. TraversalSpeedProbe is attached to the same builder for the full duration.
 */
package com.altato.sim;

import com.altato.combat.cover.CoverBehaviorManager;
import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.SoldierEntity;
import com.altato.entity.ai.PeekController;
import com.altato.registry.ModEntities;
import com.altato.sim.scenario.SimContext;
import com.altato.sim.scenario.SimScenario;
import com.altato.sim.terrain.SimTerrain;
import com.altato.squad.SquadMode;

import java.util.Arrays;
import java.util.function.Consumer;

/**
 * Armed 12v12 ATTACK traversal scenarios that re-issue or move the attack ping and check that
 * attackers physically advance and take part in cover and peek phases.
 */
public final class AttackRepingTraversalScenarios {

    private static final int DURATION = 2400;
    /**
     * Filled once in the static block as attacker_0 to attacker_11; the Participation arrays take
     * their length from this array, and index i refers to the same soldier in both.
     */
    private static final String[] FRIENDLY_LABELS = new String[12];

    static {
        for (int i = 0; i < FRIENDLY_LABELS.length; i++) {
            FRIENDLY_LABELS[i] = "attacker_" + i;
        }
    }

    private AttackRepingTraversalScenarios() {}

    /** Re-issues the ATTACK order at the same objective on the long street block. */
    public static SimScenario repeatedAttackPing() {
        // The row at tick 0 is used by setup. Rows at 420, 900 and 1440 re-issue the same point
        // (72, 18).
        return build("attack_reping_low_cover_12v12", false,
                new int[][]{{0, 72, 18}, {420, 72, 18}, {900, 72, 18}, {1440, 72, 18}},
                t -> t.longStreetBlock());
    }

    /**
     * Moves the ATTACK ping between alternating chokepoint lanes of the cover course.
     */
    public static SimScenario movedAttackPingChokepoints() {
        // The z coordinate alternates between 14 and 32, moving the objective between lanes. The
        // first x of 96 also selects the deeper defender layout in spawnFight.
        return build("attack_reping_moved_chokepoints_12v12", true,
                new int[][]{{0, 96, 14}, {480, 94, 32}, {960, 82, 14}, {1440, 96, 32}},
                AttackRepingTraversalScenarios::chokepointCourse);
    }

    private static SimScenario build(String name, boolean movedPing, int[][] orders,
                                     Consumer<SimTerrain> terrain) {
        // One Participation per built scenario. Setup resets it, so running the same scenario
        // object again starts from cleared flags.
        Participation participation = new Participation();
        SimScenario.Builder builder = SimScenario.builder(name)
                .description("Armed 12v12 ATTACK traversal with M4A1 movement costs, multiple cover lines, " +
                        (movedPing ? "alternating chokepoints and moved pings"
                                : "re-issued pings to one objective") +
                        ". The traversal probe records per-tick physical displacement; participation " +
                        "checks require actual movement and observed cover/peek phases.")
                .duration(DURATION)
                .field(movedPing ? 112 : 96, movedPing ? 48 : 40)
                .armed()
                .terrain(terrain);
        TraversalSpeedProbe.attach(builder, DURATION);
        builder.setup(ctx -> {
                    participation.reset();
                    spawnFight(ctx, orders[0][1], orders[0][2]);
                });
        // Starts at 1 because orders[0] is issued inside spawnFight during setup; its tick value
        // is never read.
        for (int i = 1; i < orders.length; i++) {
            final int[] order = orders[i];
            builder.action(order[0], movedPing ? "move ATTACK ping to the next lane"
                            : "re-issue ATTACK ping",
                    ctx -> ctx.issueAttackOrder(order[1], order[2]));
        }
        // Samples at 10, 15, ... 2395. Because the flags are sticky, one qualifying sample is
        // enough for each attacker.
        for (int tick = 10; tick < DURATION; tick += 5) {
            builder.action(tick, "observe participant movement and cover phases",
                    participation::sample);
        }
        return builder
                .assertThat("at least eight attackers made meaningful physical progress",
                        view -> participation.moversAtLeast(8))
                .assertThat("at least four attackers participated in cover approach, docking, or peeking",
                        view -> participation.tacticalParticipantsAtLeast(4))
                .assertThat("armed exchange produced tracer fire", view -> !view.shots().isEmpty())
                .build();
    }

    private static void spawnFight(SimContext ctx, int objectiveX, int objectiveZ) {
        ctx.spawnAnchor(13, 0, 18);
        for (int i = 0; i < FRIENDLY_LABELS.length; i++) {
            // Attackers form two lanes of six. For example, i = 7 gives lane 1, slot 1, and spawns
            // at x = 17, z = 14.
            int lane = i / 6;
            int slot = i % 6;
            int x = 13 + lane * 4;
            int z = 11 + slot * 3;
            SoldierEntity soldier = ctx.spawnFriendly(ModEntities.SOLDIER.get(),
                    FRIENDLY_LABELS[i], x, 0, z, SquadMode.HOLD);
            SimGunHandler.useM4A1MovementProfile(soldier);
        }
        // Defenders hold two lanes whose depth depends on how far away the objective lies.
        for (int i = 0; i < 12; i++) {
            int lane = i / 6;
            int slot = i % 6;
            // Only the initial objective decides this, because spawnFight runs once. The objective
            // at x 72 puts defenders at x 64 and 66; the one at x 96 puts them at x 72 and 76.
            int x = objectiveX < 90 ? 64 + lane * 2 : 72 + lane * 4;
            int z = 11 + slot * 3;
            EnemySoldierEntity enemy = ctx.spawnEnemyLabeled("defender_" + i, x, 0, z);
            enemy.setSquadMode(SquadMode.HOLD);
            enemy.setHoldPosition(ctx.terrain.at(x, 0, z));
            SimGunHandler.useM4A1MovementProfile(enemy);
        }
        ctx.issueAttackOrder(objectiveX, objectiveZ);
    }

    /**
     * Rows step 12 apart from x 27 to 87, alternating between the 10–19 and 24–34 ranges that line
     * up with the ping z values of 14 and 32. Two more rows at x 94 cover both lanes near the
     * final objectives.
     */
    private static void chokepointCourse(SimTerrain t) {
        t.platform();
        t.coverRow(27, 10, 27, 19, 1);
        t.coverRow(39, 24, 39, 34, 2);
        t.coverRow(51, 10, 51, 19, 1);
        t.coverRow(63, 24, 63, 34, 2);
        t.coverRow(75, 10, 75, 19, 1);
        t.coverRow(87, 24, 87, 34, 2);
        t.coverRow(94, 11, 94, 20, 1);
        t.coverRow(94, 26, 94, 35, 1);
    }

    private static final class Participation {
        /**
         * Filled at a soldier's first live sample, not at spawn, so displacement is measured from
         * wherever the sampler first finds the soldier.
         */
        private final double[] startX = new double[FRIENDLY_LABELS.length];
        private final double[] startZ = new double[FRIENDLY_LABELS.length];
        private final boolean[] started = new boolean[FRIENDLY_LABELS.length];
        private final boolean[] moved = new boolean[FRIENDLY_LABELS.length];
        private final boolean[] tactical = new boolean[FRIENDLY_LABELS.length];

        void reset() {
            Arrays.fill(startX, 0.0);
            Arrays.fill(startZ, 0.0);
            Arrays.fill(started, false);
            Arrays.fill(moved, false);
            Arrays.fill(tactical, false);
        }

        void sample(SimContext ctx) {
            for (int i = 0; i < FRIENDLY_LABELS.length; i++) {
                SoldierEntity soldier = ctx.soldier(FRIENDLY_LABELS[i]);
                // A missing soldier, or one failing m_6084_, is skipped; one that is never sampled
                // keeps every flag false.
                if (soldier == null || !soldier.m_6084_()) continue;
                if (!started[i]) {
                    startX[i] = soldier.m_20185_();
                    startZ[i] = soldier.m_20189_();
                    started[i] = true;
                }
                double dx = soldier.m_20185_() - startX[i];
                double dz = soldier.m_20189_() - startZ[i];
                // A squared distance of 16 means 4 blocks. For example, dx = 3 and dz = 3 give 18,
                // which counts, while dx = 3 and dz = 2 give 13, which does not. Once set, the
                // flag stays set.
                if (dx * dx + dz * dz >= 16.0) moved[i] = true;
                CoverBehaviorManager.CoverState state = soldier.getCoverBehaviorManager().getState();
                // Peek states are compared by ordinal because getSyncedPeekState returns an int;
                // any one listed cover state or peek state marks the soldier as a tactical
                // participant.
                if (state == CoverBehaviorManager.CoverState.SEEKING_COVER
                        || state == CoverBehaviorManager.CoverState.REPOSITIONING
                        || state == CoverBehaviorManager.CoverState.IN_COVER
                        || state == CoverBehaviorManager.CoverState.SUPPRESSED_IN_COVER
                        || soldier.getSyncedPeekState() ==
                            PeekController.State.MOVING_TO_PEEK.ordinal()
                        || soldier.getSyncedPeekState() ==
                            PeekController.State.EXPOSED.ordinal()
                        || soldier.getSyncedPeekState() ==
                            PeekController.State.RETURNING_TO_COVER.ordinal()) {
                    tactical[i] = true;
                }
            }
        }

        /**
         * Counts the sticky flags; the assertions require 8 of the 12 movers and 4 of the 12
         * tactical participants.
         */
        boolean moversAtLeast(int required) {
            int count = 0;
            for (boolean value : moved) if (value) count++;
            return count >= required;
        }

        boolean tacticalParticipantsAtLeast(int required) {
            int count = 0;
            for (boolean value : tactical) if (value) count++;
            return count >= required;
        }
    }
}
