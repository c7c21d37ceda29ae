/*
 * Builds a contention scenario with a traveller at (23,23) and a blocker at (24,23), both in HOLD,
 * and an enemy threat at (24,2) that every friendly targets and is pinged about. On every odd tick
 * from 5 to 299 an action reads the traveller's prone defensive position. The first time one
 * exists under the listed conditions, the action moves the blocker onto that lane and records it.
 * Afterwards any different lane is recorded as the replacement. Shared one-element arrays carry
 * the blocked lane, the replacement and the injection flag into the assertions, which inspect the
 * traveller and blocker timelines from tick 220 on.
 */
package com.altato.sim;

import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.SoldierEntity;
import com.altato.registry.ModEntities;
import com.altato.sim.scenario.SimScenario;
import com.altato.squad.SquadMode;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/** Forced physical contention around a reserved prone lane during squad travel. */
public final class ProneLaneContentionScenario {
    private ProneLaneContentionScenario() {}

    public static SimScenario create() {
        final BlockPos[] blockedLane = {null};
        final BlockPos[] replacementLane = {null};
        final boolean[] contentionInjected = {false};
        SimScenario.Builder scenario = SimScenario.builder("prone_lane_contention")
                .description("A teammate occupies a reserved prone lane during approach; the traveller must choose another spaced lane.")
                .armed().suppressDetectors("FireStarvation").duration(300)
                .terrain(t -> t.floorOnly())
                .setup(ctx -> {
                    ctx.spawnAnchor(4, 0, 42);
                    SoldierEntity traveler = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "traveler", 23, 0, 23, SquadMode.HOLD);
                    SoldierEntity blocker = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "blocker", 24, 0, 23, SquadMode.HOLD);
                    blocker.m_21557_(true);
                    blocker.m_146922_(180);
                    blocker.m_5618_(180);
                    blocker.m_5616_(180);
                    traveler.m_20331_(true);
                    blocker.m_20331_(true);
                    EnemySoldierEntity threat = ctx.spawnEnemyLabeled("threat", 24, 0, 2);
                    threat.m_21557_(true);
                    threat.m_20331_(true);
                    // Every friendly, the blocker included, gets the threat as combat target and a
                    // ping at its block position.
                    for (SoldierEntity friendly : ctx.friendlies) {
                        friendly.getCombatGoal().setTarget(threat);
                        friendly.getThreatAwareness().onEnemyPing(threat.m_20183_());
                    }
                    ctx.injectThreat(24, 2, 1.0f);
                });
        // Steps by 2 from 5, so actions run on ticks 5, 7, … 299; tick 300 itself is never
        // visited.
        for (int tick = 5; tick <= 300; tick += 2) {
            int actionTick = tick;
            scenario.action(tick, "inject lane contention and observe replacement", ctx -> {
                SoldierEntity traveler = ctx.byLabel.get("traveler");
                SoldierEntity blocker = ctx.byLabel.get("blocker");
                // Null while the traveller has no cover tactical goal or that goal has no prone
                // position.
                BlockPos lane = traveler.getCoverTacticalGoal() != null
                        ? traveler.getCoverTacticalGoal().getProneDefensivePosition() : null;
                if (blockedLane[0] == null) {
                    // Injection is attempted only up to tick 150, while the traveller is not
                    // firing prone, has a lane, and its m_21573_().m_26571_() check is false. If
                    // no tick qualifies, contentionInjected stays false and the first assertion
                    // fails.
                    if (actionTick > 150 || traveler.isFiringProne() || lane == null
                            || traveler.m_21573_().m_26571_()) return;
                    // The lane is stored through m_7949_, and the blocker is placed at its
                    // m_82539_ Vec3 so it stands on the exact reserved spot.
                    blockedLane[0] = lane.m_7949_();
                    Vec3 occupied = Vec3.m_82539_(blockedLane[0]);
                    blocker.m_21557_(true);
                    blocker.m_6034_(occupied.f_82479_, occupied.f_82480_, occupied.f_82481_);
                    contentionInjected[0] = true;
                    return;
                }
                // Overwritten whenever a different lane appears, so the assertions use the most
                // recent alternative, not the first.
                if (lane != null && !lane.equals(blockedLane[0])) replacementLane[0] = lane.m_7949_();
            });
        }
        return scenario.assertThat("the blocker occupies the traveller's reserved lane while it is moving",
                        view -> contentionInjected[0] && blockedLane[0] != null)
                .assertThat("the traveller selects a different lane after contention",
                        view -> replacementLane[0] != null && !replacementLane[0].equals(blockedLane[0]))
                .assertThat("the traveller holds the replacement lane prone and spaced in the final tail", view -> {
                    // The tail holds samples from tick 220 on; at least 15 are needed, or the
                    // check fails.
                    List<SimSample> tail = view.timeline().series("traveler").stream()
                            .filter(sample -> sample.tick >= 220).toList();
                    if (tail.size() < 15 || replacementLane[0] == null) return false;
                    Vec3 replacement = Vec3.m_82539_(replacementLane[0]);
                    return tail.stream().allMatch(sample -> {
                        // Each tail sample must report posture "SWIMMING" and lowCrouching, with
                        // no travel crawl and no current cover.
                        if (!"SWIMMING".equals(sample.posture) || !sample.state.lowCrouching
                                || sample.state.travelCrawl || sample.state.currentCover != null) return false;
                        // The blocker sample is matched by identical tick; a tick with no blocker
                        // sample fails the whole check.
                        Optional<SimSample> blockerSample = view.timeline().series("blocker").stream()
                                .filter(peer -> peer.tick == sample.tick).findFirst();
                        if (blockerSample.isEmpty()) return false;
                        double dx = sample.state.position.f_82479_ - blockerSample.get().state.position.f_82479_;
                        double dz = sample.state.position.f_82481_ - blockerSample.get().state.position.f_82481_;
                        double laneDx = sample.state.position.f_82479_ - replacement.f_82479_;
                        double laneDz = sample.state.position.f_82481_ - replacement.f_82481_;
                        // 8.999 sits just under 3², so a spacing of exactly 3 blocks passes. The
                        // traveller must also stay within 1.5 blocks horizontally of the
                        // replacement lane.
                        return dx * dx + dz * dz >= 8.999
                                && laneDx * laneDx + laneDz * laneDz <= 1.5 * 1.5;
                    });
                })
                .build();
    }
}
