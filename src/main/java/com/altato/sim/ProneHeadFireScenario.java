/*
 * Builds one scenario in which a friendly shooter at (50,50), held low-crouched and suppressed,
 * targets a crouching enemy at (7,7) placed by a cover row. At tick 5 a single action re-applies
 * both postures and traces fresh rays from the shooter to points at 92% and 68% of the target's
 * height. It records whether the head ray is clear and the torso ray blocked, and whether the
 * exposure calculator picks a clear HEAD aim point. The results live in one-element boolean arrays
 * shared between that action and the assertions, which also require a recorded shot between ticks
 * 5 and 100.
 */
package com.altato.sim;

import com.altato.combat.ExposureCalculator;
import com.altato.combat.VisibilityRay;
import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.SoldierEntity;
import com.altato.registry.ModEntities;
import com.altato.sim.scenario.SimScenario;
import com.altato.squad.SquadMode;

import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.Vec3;

/** Pinned prone firer, selected head point, and the elevated line it can actually trace. */
public final class ProneHeadFireScenario {
    private ProneHeadFireScenario() {}

    public static SimScenario create() {
        // One-element arrays let the tick-5 lambda write results that the assertion lambdas read
        // later.
        final boolean[] geometryConfirmed = {false};
        final boolean[] selectedClearHead = {false};
        final boolean[] pinnedAndProne = {false};
        return SimScenario.builder("prone_head_over_cover_fire")
                .description("A pinned prone rifleman fires at a visible head when the torso ray clips low cover.")
                .armed().duration(120).field(64, 64)
                .terrain(t -> { t.floorOnly(); t.coverRow(8, 7, 10, 10, 1); })
                .setup(ctx -> {
                    SoldierEntity shooter = ctx.spawnFriendly(ModEntities.SOLDIER.get(), "shooter", 50, 0, 50, SquadMode.HOLD);
                    EnemySoldierEntity target = ctx.spawnEnemyLabeled("target", 7, 0, 7);
                    shooter.m_20331_(true);
                    target.m_20331_(true);
                    target.m_21557_(true);
                    target.m_20124_(Pose.CROUCHING);
                    shooter.setLowCrouching(true);
                    shooter.getCombatGoal().setTarget(target);
                })
                .suppress("shooter", 2, 100, 10)
                .action(5, "probe the prone head and torso rays", ctx -> {
                    SoldierEntity shooter = ctx.byLabel.get("shooter");
                    SoldierEntity target = ctx.byLabel.get("target");
                    // Posture is re-applied immediately before measuring, so the rays describe the
                    // posture under test regardless of what happened since setup.
                    shooter.setLowCrouching(true);
                    target.m_20124_(Pose.CROUCHING);
                    // Both must hold at the same instant: pinned by the suppression window and
                    // low-crouching.
                    pinnedAndProne[0] = shooter.getCoverBehaviorManager().isPinned() && shooter.isLowCrouching();
                    Vec3 from = shooter.m_146892_();
                    // For a target height of 1.5, the head point sits 1.38 above its feet and the
                    // torso point 1.02.
                    Vec3 head = target.m_20182_().m_82520_(0, target.m_20206_() * 0.92, 0);
                    Vec3 torso = target.m_20182_().m_82520_(0, target.m_20206_() * 0.68, 0);
                    // The fixture is valid only when the higher ray reaches the target and the
                    // lower one does not.
                    geometryConfirmed[0] = VisibilityRay.traceFresh(ctx.level, from, head, shooter).hasContact()
                            && !VisibilityRay.traceFresh(ctx.level, from, torso, shooter).hasContact();
                    ExposureCalculator.AimPointResult selected = ExposureCalculator.getBestAimPoint(shooter, target);
                    // Diagnostic string only; it also reruns the trace to the selected point so
                    // failures show what the selector saw.
                    ctx.diagnostics.add("prone-head probe: from=" + from + " target=" + target.m_20182_()
                            + " height=" + target.m_20206_() + " head=" + head + " torso=" + torso
                            + " selected=" + selected.type + " " + selected.position
                            + " selectedFresh=" + VisibilityRay.traceFresh(ctx.level, from, selected.position, shooter).hasContact());
                    // Requires a shootable result of type HEAD whose own position also traces
                    // clear, not merely the head point computed above.
                    selectedClearHead[0] = selected.canShoot()
                            && selected.type == ExposureCalculator.AimPointType.HEAD
                            && VisibilityRay.traceFresh(ctx.level, from, selected.position, shooter).hasContact();
                })
                .assertThat("fixture has a clear head and blocked preferred torso", view -> geometryConfirmed[0])
                .assertThat("shooter is pinned and prone at the head-lane check", view -> pinnedAndProne[0])
                .assertThat("aim selection uses the clear head lane", view -> selectedClearHead[0])
                .assertThat("pinned prone shooter fires at the exposed target",
                        view -> view.shotTicks().stream().anyMatch(tick -> tick >= 5 && tick <= 100))
                .build();
    }
}
