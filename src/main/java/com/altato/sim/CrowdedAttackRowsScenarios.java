/*
 * Builds two variants of one assault scenario, where twelve friendly soldiers are ordered to
 * attack twelve held defenders through staggered cover rows that are one or two blocks tall. The
 * shared builder sets up terrain, spawns and the attack order, then registers one action per tick
 * that records each friendly's furthest position in an array the lambdas share. The assertions
 * read that array once the run has finished. Setup resets the array, so a rerun of the built
 * scenario starts from no progress.
 */
package com.altato.sim;

import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.SoldierEntity;
import com.altato.registry.ModEntities;
import com.altato.sim.scenario.SimScenario;
import com.altato.squad.SquadMode;

import java.util.Arrays;

public final class CrowdedAttackRowsScenarios {

    /**
     * Run length in ticks. It also sets how many per-tick sampling actions are registered and the
     * span given to the traversal probe.
     */
    private static final int DURATION = 2_400;
    /**
     * Index i ties each label to friendlySpawns[i] and furthestX[i], so both tables must have at
     * least this many entries.
     */
    private static final String[] FRIENDLIES = {
            "alpha", "bravo", "charlie", "delta", "echo", "foxtrot",
            "golf",  "hotel", "india",   "juliet", "kilo", "lima"
    };

    private CrowdedAttackRowsScenarios() {}

    public static SimScenario crowdedAttackRows() {
        return crowdedAttackRows(false);
    }

    public static SimScenario crowdedAttackTallRows() {
        return crowdedAttackRows(true);
    }

    private static SimScenario crowdedAttackRows(boolean tallRows) {
        // Negative infinity marks a friendly that was never sampled, and it fails both distance
        // thresholds in the assertions.
        double[] furthestX = new double[FRIENDLIES.length];
        Arrays.fill(furthestX, Double.NEGATIVE_INFINITY);
        // Only the four rows the attackers must pass use this height; the two short rows at 75
        // near the defenders stay one high.
        int rowHeight = tallRows ? 2 : 1;
        String scenarioName = tallRows ? "crowded_attack_tall_rows" : "crowded_attack_rows";

        SimScenario.Builder builder = SimScenario.builder(scenarioName)
                .description("Twelve riflemen with M4A1 movement attributes attack twelve armed defenders across four successive "
                        + rowHeight + "-high cover rows. Per-tick traversal sampling measures speed during crowding, contact, and row-to-row movement.")
                .duration(DURATION)
                .field(96, 48)
                .armed()
                .terrain(t -> {
                    t.platform();
                    t.coverRow(20, 8, 20, 25, rowHeight);
                    t.coverRow(33, 23, 33, 40, rowHeight);
                    t.coverRow(46, 8, 46, 25, rowHeight);
                    t.coverRow(59, 23, 59, 40, rowHeight);
                    t.coverRow(75, 12, 75, 19, 1);
                    t.coverRow(75, 29, 75, 36, 1);
                });

        // Friendlies start in three staggered columns at the west end.
        int[][] friendlySpawns = {
                {7, 15},  {7, 19},  {7, 23},  {7, 27},
                {10, 13}, {10, 17}, {10, 21}, {10, 25},
                {13, 15}, {13, 19}, {13, 23}, {13, 27}
        };
        int[][] enemySpawns = {
                {77, 11}, {77, 15}, {77, 19}, {77, 23},
                {77, 27}, {77, 31}, {77, 35}, {77, 39},
                {81, 13}, {81, 18}, {81, 32}, {81, 37}
        };

        // The array outlives one run of the built scenario, so it is cleared here as well as at
        // construction.
        builder.setup(ctx -> {
            Arrays.fill(furthestX, Double.NEGATIVE_INFINITY);
            ctx.spawnAnchor(10, 0, 20);
            for (int i = 0; i < FRIENDLIES.length; i++) {
                int[] spawn = friendlySpawns[i];
                SoldierEntity friendly = ctx.spawnFriendly(ModEntities.SOLDIER.get(), FRIENDLIES[i],
                        spawn[0], 0, spawn[1], SquadMode.HOLD);
                // Friendlies and defenders get the same movement profile.
                SimGunHandler.useM4A1MovementProfile(friendly);
            }
            for (int i = 0; i < enemySpawns.length; i++) {
                int[] spawn = enemySpawns[i];
                EnemySoldierEntity enemy = ctx.spawnEnemyLabeled("defender_" + i, spawn[0], 0, spawn[1]);
                enemy.setSquadMode(SquadMode.HOLD);
                // Each defender holds its own spawn block, so the defenders stay at 77 and 81
                // while the attack comes to them.
                enemy.setHoldPosition(ctx.terrain.at(spawn[0], 0, spawn[1]));
                SimGunHandler.useM4A1MovementProfile(enemy);
            }
            // The order's target (84, 24) lies past every defender spawn, which drives friendlies
            // through every cover row.
            ctx.issueAttackOrder(84, 24);
        });
        TraversalSpeedProbe.attach(builder, DURATION);

        // Registers 2,400 actions, one per tick from 1 to DURATION.
        for (int tick = 1; tick <= DURATION; tick++) {
            int at = tick;
            builder.action(at, "organic route progress", ctx -> {
                for (int i = 0; i < FRIENDLIES.length; i++) {
                    SoldierEntity soldier = ctx.soldier(FRIENDLIES[i]);
                    // Absent soldiers and those failing the m_6084_ check are skipped, so their
                    // slot keeps the last value recorded.
                    if (soldier != null && soldier.m_6084_()) {
                        furthestX[i] = Math.max(furthestX[i], soldier.m_20185_());
                    }
                }
            });
        }

        // With the first coverRow argument as the crossing axis, 25.0 lies just past the row at
        // 20, and 50.0 lies past the row at 46, the third one. The last check needs at least one
        // recorded shot.
        return builder
                .assertThat("at least eight friendlies organically cross the first cover row",
                        view -> Arrays.stream(furthestX).filter(x -> x >= 25.0).count() >= 8L)
                .assertThat("at least six friendlies progress beyond three cover-row positions",
                        view -> Arrays.stream(furthestX).filter(x -> x >= 50.0).count() >= 6L)
                .assertThat("live combat occurs during the advance",
                        view -> !view.shots().isEmpty())
                .build();
    }
}
