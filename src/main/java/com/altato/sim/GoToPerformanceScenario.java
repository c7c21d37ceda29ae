/*
 * Builds an observation-only GO_TO scenario with 24 soldiers spawned in HOLD on a field studded
 * with 144 cover blocks. A single ping at 56,32 is issued at setup, re-issued unchanged at t180
 * and moved to 52,38 at t340. No assertions are added; the setup logs the fixture size and the
 * configured fast-tick setting.
 */
package com.altato.sim;

import com.altato.AltaToMod;
import com.altato.registry.ModEntities;
import com.altato.sim.scenario.SimScenario;
import com.altato.squad.SquadMode;

public final class GoToPerformanceScenario {
    private GoToPerformanceScenario() {
    }

    public static SimScenario create() {
        return SimScenario.builder("goto_performance_crowded_cover")
                .description("Observes per-tick elapsed time and GO_TO cover-search cost for 24 friendlies among many candidate cover blocks; no performance threshold is asserted.")
                .duration(500)
                .field(64, 64)
                .terrain(t -> {
                    t.platform();
                    // Steps of 4 from 10 to 54 give 12 by 12 = 144 blocks. This count must be kept
                    // in step with the literal 144 in the setup log.
                    for (int x = 10; x <= 54; x += 4) {
                        for (int z = 10; z <= 54; z += 4) {
                            // Alternates the last argument in a checkerboard. For example, 10,14
                            // sums to 24 and gets 2, while 10,10 sums to 20 and gets 1.
                            if ((x + z) % 8 == 0) {
                                t.coverBlock(x, z, 2);
                            } else {
                                t.coverBlock(x, z, 1);
                            }
                        }
                    }
                })
                .setup(ctx -> {
                    ctx.spawnAnchor(5, 0, 32);
                    for (int i = 0; i < 24; i++) {
                        // Six columns two apart (8 to 18) and four rows three apart (14 to 23).
                        // For example, i = 7 lands at 10,17.
                        int x = 8 + (i % 6) * 2;
                        int z = 14 + (i / 6) * 3;
                        ctx.spawnFriendly(ModEntities.SOLDIER.get(), "mover_" + i, x, 0, z, SquadMode.HOLD);
                    }
                    // The threat is placed two blocks beyond the ping.
                    ctx.injectThreat(58.0, 32.0, 1.0F);
                    ctx.setDangerSweepEnabled(false);
                    ctx.issueGoTo(56, 32);
                    AltaToMod.LOGGER.info("[Sim][GoToPerf] fixture friendlies={} candidateCoverBlocks=144 fastTicks={}", ctx.friendlies.size(), SimManager.fastTicks());
                })
                .action(180, "reissue GO_TO to same objective", ctx -> ctx.issueGoTo(56, 32))
                .action(340, "shift GO_TO objective", ctx -> ctx.issueGoTo(52, 38))
                .build();
    }
}
