/*
 * Builds simulation scenarios that each place one "probe" soldier in a pit, on a raised block or
 * inside a building, and assert whether it gets out. Scenario state lives in one-element arrays,
 * because lambdas can only capture effectively final locals. The per-tick actions write to these
 * arrays and the final assertions read them. diagnostic reads private members of
 * SoldierHoleRescueGoal by reflection on every tick and logs them. roof and pit call m_262460_
 * with an always-true predicate on f_21345_ and register a fresh SoldierHoleRescueGoal. They then
 * keep re-requesting a destination and judge only the recorded heights.
 */
package com.altato.sim;

import com.altato.AltaToMod;
import com.altato.entity.ai.SoldierHoleRescueGoal;
import com.altato.registry.ModEntities;
import com.altato.sim.scenario.SimScenario;
import com.altato.squad.SquadMode;

import net.minecraft.core.Direction;

/** Deterministic locomotion probes for hole recovery and arrival settling. */
public final class MovementRecoveryScenarios {
    /**
     * Only static factories are exposed; the class is never instantiated.
     */
    private MovementRecoveryScenarios() {}

    /**
     * Recognised shapes are "pit", "roof" and "partial_box"; any other shape falls through to the
     * plain building box. Only "idle" and "cancel" expect the soldier to stay put. "follow",
     * "goto" and any unrecognised order must produce an escape before tick 639.
     */
    public static SimScenario diagnostic(String shape, String order) {
        String name = "rescue_diag_" + shape + "_" + order;
        boolean pit = shape.equals("pit");
        boolean roof = shape.equals("roof");
        boolean partial = shape.equals("partial_box");
        // Sentinels: escaped -1 means no escape has been seen yet, and previousStart -1 means
        // failureStart has not been sampled yet. maxY starts at -999, so the first sample always
        // replaces it.
        double[] maxY = {-999}; int[] escaped = {-1}; int[] intentTicks = {0}; int[] excludedTicks = {0}; int[] groundedTicks = {0}; int[] resets = {0}; int[] previousStart = {-1};
        SimScenario.Builder b = SimScenario.builder(name).duration(650).terrain(t -> {
            // Overwrites the whole 37 by 31 footprint with one block state, from -4 up to the
            // m_151558_ limit measured relative to the origin. This runs before the platform and
            // the shape are laid, so nothing left over from earlier terrain interferes.
            for (int x = 0; x <= 36; x++) for (int z = 0; z <= 30; z++)
                for (int y = -4; y < t.level().m_151558_() - t.origin.m_123342_(); y++)
                    t.block(x, y, z, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
            t.platform();
            // Pit: the column at (10,10) is opened at -1 and -2 and floored at -3. Each of its
            // four horizontal neighbours is filled at -2 and -1, which leaves a two-deep shaft
            // that is walled on every side. The soldier spawns at y -2 inside it.
            if (pit) {
                t.block(10, -1, 10, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
                t.block(10, -2, 10, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
                t.block(10, -3, 10, net.minecraft.world.level.block.Blocks.f_50069_.m_49966_());
                for (Direction d : Direction.Plane.HORIZONTAL)
                    for (int y = -2; y < 0; y++)
                        t.block(10 + d.m_122429_(), y, 10 + d.m_122431_(), net.minecraft.world.level.block.Blocks.f_50069_.m_49966_());
            } else if (roof) {
                // Roof: a 5 by 5 layer at y 2, centred on spawn column 10; the soldier spawns on
                // top at y 3.
                for (int x = 8; x <= 12; x++) for (int z = 8; z <= 12; z++) t.block(x, 2, z, net.minecraft.world.level.block.Blocks.f_50069_.m_49966_());
            } else {
                // For partial_box only, the building interior 7..13 is also covered at y -1 with
                // f_152481_.
                t.building(6, 6, 14, 14, 3, new int[][]{});
                if (partial) for (int x = 7; x <= 13; x++) for (int z = 7; z <= 13; z++) t.block(x, -1, z, net.minecraft.world.level.block.Blocks.f_152481_.m_49966_());
            }
        }).setup(ctx -> {
            // The anchor sits at x 30 for follow. Otherwise it sits at x 24, the same column as
            // the GO_TO destination.
            ctx.spawnAnchor(order.equals("follow") ? 30 : 24, 0, 10);
            var s = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "probe", 10, pit ? -2 : roof ? 3 : 0, 10,
                    order.equals("follow") ? SquadMode.FOLLOW : SquadMode.HOLD);
            // The hold position is pinned to the spawn block, so HOLD orders refer to the inside
            // of the trap.
            s.setHoldPosition(s.m_20183_());
        });
        // goto and cancel both issue the same GO_TO at tick 20. At tick 100, cancel then drops the
        // ping target and re-holds at the soldier's current block. It calls m_26573_ on m_21573_
        // and clears the move controller if that controller is a CoverPositionController.
        if (order.equals("goto") || order.equals("cancel")) b.action(20, "single authentic GO_TO", ctx -> ctx.issueGoTo(24, 10));
        if (order.equals("cancel")) b.action(100, "cancel order before rescue deadline", ctx -> {
            var s = ctx.soldier("probe"); s.clearPingMoveTarget(); s.setHoldPosition(s.m_20183_()); s.m_21573_().m_26573_();
            if (s.m_21566_() instanceof com.altato.entity.ai.CoverPositionController c) c.clear();
        });
        // Registers one action for every tick from 1 to 639. Each captures its own t, because the
        // loop variable is not effectively final.
        for (int tick = 1; tick < 640; tick++) {
            final int t = tick;
            b.action(tick, "read recovery state", ctx -> {
                var s = ctx.soldier("probe");
                // orElseThrow makes the scenario fail outright if the soldier has no
                // SoldierHoleRescueGoal registered.
                var goal = s.f_21345_.m_148105_().stream().map(g -> g.m_26015_()).filter(g -> g instanceof SoldierHoleRescueGoal).findFirst().orElseThrow();
                try {
                    // The members are looked up again on each tick and opened with setAccessible.
                    // Any reflective failure is rethrown unchecked, which aborts the run.
                    Class<?> c = SoldierHoleRescueGoal.class;
                    var mt = c.getDeclaredMethod("movementTarget"); mt.setAccessible(true);
                    var ex = c.getDeclaredMethod("excluded"); ex.setAccessible(true);
                    var bs = c.getDeclaredMethod("blockingSides"); bs.setAccessible(true);
                    var fs = c.getDeclaredField("failureStart"); fs.setAccessible(true);
                    Object target = mt.invoke(goal); boolean excluded = (boolean) ex.invoke(goal);
                    int start = fs.getInt(goal);
                    if (target != null) intentTicks[0]++;
                    if (excluded) excludedTicks[0]++;
                    if (s.m_20096_()) groundedTicks[0]++;
                    // Counts every change of failureStart between consecutive samples. The -1
                    // sentinel keeps the first sample from counting as a reset.
                    if (previousStart[0] >= 0 && start != previousStart[0]) resets[0]++;
                    previousStart[0] = start;
                    maxY[0] = Math.max(maxY[0], s.m_20186_() - ctx.terrain.origin.m_123342_());
                    // Escape test per shape. Pit: m_20186_ comes back within 0.1 of the origin
                    // level, two blocks above the spawn at -2. Roof: m_20186_ drops below origin +
                    // 0.5 from the spawn at 3. Box: m_20185_ passes column 14 plus 1, or goes
                    // below column 6.
                    boolean out = pit ? s.m_20186_() >= ctx.terrain.origin.m_123342_() - .1
                            : roof ? s.m_20186_() < ctx.terrain.origin.m_123342_() + .5
                            : s.m_20185_() > ctx.terrain.at(14, 0, 10).m_123341_() + 1 || s.m_20185_() < ctx.terrain.at(6, 0, 10).m_123341_();
                    // Only the first escaping tick is kept, so leaving and re-entering the trap
                    // does not change it.
                    if (out && escaped[0] < 0) escaped[0] = t;
                    // Logs every 60 ticks and on the final tick 639. failureAge is f_19797_ minus
                    // failureStart, and route is the result of m_7864_ toward (24,0,10).
                    if (t % 60 == 0 || t == 639) {
                        var p = s.m_21573_().m_7864_(ctx.terrain.at(24, 0, 10), 0);
                        AltaToMod.LOGGER.info("[RescueDiag] {} t={} pos={} target={} excluded={} ground={} sides={} failureAge={} route={} cover={} intentTicks={} excludedTicks={} groundTicks={} resets={} escaped={} maxY={}",
                                name, t, s.m_20182_(), target, excluded, s.m_20096_(), bs.invoke(goal), s.f_19797_ - start,
                                p == null ? "null" : p.m_77403_() + "/" + p.m_77398_(), s.getCoverBehaviorManager().isInCover(),
                                intentTicks[0], excludedTicks[0], groundedTicks[0], resets[0], escaped[0], maxY[0]);
                    }
                } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
            });
        }
        // Idle and cancelled runs pass only if escaped stays -1; every other order needs escaped
        // to be 0 or more.
        boolean stay = order.equals("idle") || order.equals("cancel");
        return b.assertThat(stay ? "idle or cancelled actor stays in trap" : "commanded actor escapes within 639 ticks",
                        v -> stay ? escaped[0] < 0 : escaped[0] >= 0)
                .build();
    }

    /**
     * Uses the same 5 by 5 layer at y 2 as the diagnostic roof. When reachable, three blocks form
     * a staircase off its x edge: y 0 at x 15, y 1 at x 14 and y 2 at x 13, all at z 10.
     */
    public static SimScenario roof(boolean reachable) {
        boolean[] descended = {false}; double[] previousY = {0}; double[] largestStep = {0};
        var b = SimScenario.builder(reachable ? "recovery_roof_descent" : "recovery_roof_unreachable").duration(420)
                .terrain(t -> {
                    t.platform();
                    for (int x=8; x<=12; x++) for (int z=8; z<=12; z++) t.block(x,2,z,net.minecraft.world.level.block.Blocks.f_50069_.m_49966_());
                    if (reachable) for (int y=0; y<3; y++) t.block(13+(2-y), y, 10, net.minecraft.world.level.block.Blocks.f_50069_.m_49966_());
                })
                .setup(ctx -> { var s=ctx.spawnFriendly(ModEntities.SOLDIER.get(), "probe", 10, 3, 10, SquadMode.HOLD); s.f_21345_.m_262460_(g -> true); s.f_21345_.m_25352_(0, new SoldierHoleRescueGoal(s)); previousY[0]=s.m_20186_(); });
        // Re-requests the destination every 10 ticks from 5 to 395, at the block centre (+0.5 on x
        // and z). Reachable runs aim past the stairs at x 18. Unreachable runs aim at (10,0,10),
        // directly under the spawn point.
        for (int tick=5; tick<400; tick+=10) b.action(tick, "request ground destination", ctx -> {
            var p = ctx.terrain.at(reachable ? 18 : 10, 0, 10);
            ctx.soldier("probe").m_21573_().m_26519_(p.m_123341_()+.5,p.m_123342_(),p.m_123343_()+.5,1);
        });
        // Tracks the largest absolute change in m_20186_ between consecutive ticks, with previousY
        // seeded at spawn during setup. descended latches on the first sample below origin + 0.5.
        for (int tick=1; tick<410; tick++) b.action(tick, "sample roof progress", ctx -> {
            var s=ctx.soldier("probe"); largestStep[0]=Math.max(largestStep[0], Math.abs(s.m_20186_()-previousY[0])); previousY[0]=s.m_20186_();
            if (s.m_20186_() < ctx.terrain.origin.m_123342_() + .5) descended[0]=true;
        });
        // Both variants must reach the ground. Only the reachable one also needs every per-tick
        // height change to stay under 1.5, so one-block stair steps pass and a single-tick change
        // of 1.5 or more fails.
        return b.assertThat("safe ground descent completes", v -> descended[0])
               .assertThat("reachable stairs use physical walking", v -> !reachable || largestStep[0] < 1.5)
               .build();
    }

    /**
     * The soldier stands on a block at y 2 while its target cover sits on the ground at (10,0,10).
     * The test invokes the private onCoverReached directly and passes only if getCurrentCover is
     * still null afterwards. The whole check runs during setup, so the 40 ticks only let the run
     * finish.
     */
    public static SimScenario wrongFloorArrival() {
        boolean[] rejected = {false};
        return SimScenario.builder("recovery_wrong_floor_arrival").duration(40)
            .terrain(t -> { t.platform(); t.block(10,2,10,net.minecraft.world.level.block.Blocks.f_50069_.m_49966_()); })
            .setup(ctx -> {
                var s=ctx.spawnFriendly(ModEntities.SOLDIER.get(),"probe",10,3,10,SquadMode.HOLD); s.f_21345_.m_262460_(g -> true);
                var cover=new com.altato.combat.cover.CoverPoint(ctx.terrain.at(10,0,10)); s.getCoverBehaviorManager().setTargetCover(cover);
                try { var m=com.altato.entity.ai.CoverTacticalGoal.class.getDeclaredMethod("onCoverReached", com.altato.combat.cover.CoverPoint.class); m.setAccessible(true); m.invoke(s.getCoverTacticalGoal(), cover);
                    rejected[0]=s.getCoverBehaviorManager().getCurrentCover()==null;
                } catch(ReflectiveOperationException e) { throw new IllegalStateException(e); }
            })
            .assertThat("wrong-floor arrival never promotes target cover", v -> rejected[0]).build();
    }

    /**
     * Naming and expectation both give unsafe priority, so commanded and unsafe together is
     * treated like the idle case.
     */
    public static SimScenario pit(boolean commanded, boolean unsafe) {
        double[] finalY = {Double.NaN}; double[] maxY = {Double.NEGATIVE_INFINITY}; double[] initialY = {0};
        var b = SimScenario.builder(unsafe ? "recovery_unsafe_surface" : commanded ? "recovery_commanded_pit" : "recovery_idle_pit").duration(460)
            .terrain(t -> {
                for (int x = 0; x <= 36; x++)
                    for (int z = 0; z <= 30; z++)
                        for (int y = -4; y < t.level().m_151558_() - t.origin.m_123342_(); y++)
                            t.block(x, y, z, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
                t.platform();
                // A 3x3 stone collar around the open centre column makes this a pit, not a free side-step.
                for (int x=9; x<=11; x++) for (int z=9; z<=11; z++) {
                    // Fills the 3 by 3 collar at y 0 and y 1.
                    t.block(x,0,z,net.minecraft.world.level.block.Blocks.f_50069_.m_49966_());
                    t.block(x,1,z,net.minecraft.world.level.block.Blocks.f_50069_.m_49966_());
                    // When unsafe, the eight collar tops at y 2 get f_49990_, and the centre stays
                    // open.
                    if (unsafe && (x!=10 || z!=10)) t.block(x,2,z,net.minecraft.world.level.block.Blocks.f_49990_.m_49966_());
                }
                // Reopens the centre column, leaving a two-deep hole where the soldier spawns at y
                // 0.
                t.block(10,0,10,net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
                t.block(10,1,10,net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
            })
            .setup(ctx -> {
                var s=ctx.spawnFriendly(ModEntities.SOLDIER.get(),"probe",10,0,10,SquadMode.HOLD); s.f_21345_.m_262460_(g -> true);
                s.f_21345_.m_25352_(0, new SoldierHoleRescueGoal(s)); initialY[0]=s.m_20186_();
            });
        // maxY records the peak m_20186_ over ticks 1 to 449.
        for (int tick=1; tick<450; tick++) b.action(tick, "sample physical height", ctx -> {
            var s=ctx.soldier("probe"); maxY[0]=Math.max(maxY[0],s.m_20186_());
        });
        // Only commanded runs request the exit toward (16,0,10), every 10 ticks from 5 to 435.
        if (commanded) for (int tick=5; tick<440; tick+=10) b.action(tick, "request exit", ctx -> {
            var p=ctx.terrain.at(16,0,10); ctx.soldier("probe").m_21573_().m_26519_(p.m_123341_()+.5,p.m_123342_(),p.m_123343_()+.5,1);
        });
        // Commanded safe runs must reach at least 1.9 above the start, which means climbing out of
        // the two-deep hole. All other runs must never reach that height and must end within 0.1
        // of where they started.
        return b.action(450, "observe physical result", ctx -> finalY[0] = ctx.soldier("probe").m_20186_())
            .assertThat(commanded && !unsafe ? "commanded pit escaped" : "no idle or unsafe teleport", v -> commanded && !unsafe
                ? maxY[0] >= initialY[0] + 1.9
                : maxY[0] < initialY[0] + 1.9 && Math.abs(finalY[0]-initialY[0]) < .1)
            .build();
    }
}
