/*
 * Builds two short probes of directional cover selection for a machine gunner facing one threat.
 * In one, the only wall stands on the gunner's far side from the threat; in the other, a wall
 * stands between them. Both share base for terrain and setup. At tick 5 each runs an evaluation,
 * keeps the report in a one-element array that the assertion lambdas read, and logs a summary. The
 * wrong-facing probe also runs the asynchronous snapshot search, so its candidate list can be
 * checked for an open-prone option.
 */
package com.altato.sim;

import com.altato.AltaToMod;
import com.altato.combat.cover.FiringPosition;
import com.altato.combat.cover.FiringPositionFinder;
import com.altato.entity.EnemySoldierEntity;
import com.altato.entity.MachineGunnerEntity;
import com.altato.entity.SoldierEntity;
import com.altato.registry.ModEntities;
import com.altato.sim.scenario.SimContext;
import com.altato.sim.scenario.SimScenario;
import com.altato.squad.SquadMode;

import java.util.List;

import net.minecraft.core.BlockPos;

public final class DirectionalCoverScenarios {

    private DirectionalCoverScenarios() {}

    public static SimScenario wrongFacingCoverRejects() {
        // One-element arrays let the tick action write results that the assertions later read. A
        // slot left null fails every assertion that checks it.
        FiringPositionFinder.EvaluationReport[] report = new FiringPositionFinder.EvaluationReport[1];
        FiringPositionFinder.AsyncEvaluationResult[] asyncResult = new FiringPositionFinder.AsyncEvaluationResult[1];
        return base("directional_cover_rejects_wrong_side", "south wall", report)
                .description("A north threat faces a south-side wall; wrong-side cover-peek candidates must be rejected "
                        + "and an open-prone lane must remain eligible.")
                .action(5, "evaluate wrong-facing cover and prone fallback", ctx -> {
                    MachineGunnerEntity gunner = (MachineGunnerEntity) ctx.soldier("gunner");
                    gunner.m_6853_(true);
                    // The target is set again before the snapshot is captured, as evaluate does
                    // for the synchronous path.
                    gunner.getCombatGoal().setTarget(ctx.byLabel.get("threat"));
                    // The suppression centre is the threat's spawn block and the support anchor is
                    // the gunner's; evaluate uses the same pair, so both searches face identical
                    // inputs.
                    BlockPos suppressionCenter = ctx.terrain.at(20, 0, 8);
                    BlockPos supportAnchor = ctx.terrain.at(20, 0, 20);
                    FiringPositionFinder.AsyncEvaluationSnapshot snapshot =
                            FiringPositionFinder.captureAsyncSnapshot(
                                    gunner, suppressionCenter, supportAnchor, 0L, 0L, 0L);
                    // The async result and the synchronous report are both computed in the same
                    // tick, against the same world state.
                    asyncResult[0] = FiringPositionFinder.evaluateAsyncSnapshot(snapshot);
                    report[0] = evaluate(ctx);
                    logEvaluation("wrong-side", report[0]);
                })
                .assertThat("async search includes a floor-valid open-prone candidate",
                        view -> asyncResult[0] != null && asyncResult[0].candidates().stream()
                                .anyMatch(candidate -> candidate.posture() == FiringPosition.FiringPosture.OPEN_PRONE))
                .assertThat("directionally unprotected cover-peek candidates are rejected",
                        view -> report[0] != null
                                && report[0].rejectedForProtection() > 0
                                && report[0].protectionDiagnostics().stream()
                                .anyMatch(p -> p.posture() == FiringPosition.FiringPosture.COVER_PEEK
                                        && !p.directionallyProtected()))
                .assertThat("open-prone fallback is selected when no cover protects the threat direction",
                        view -> report[0] != null
                                && report[0].selected() != null
                                && report[0].selected().posture() == FiringPosition.FiringPosture.OPEN_PRONE)
                .build();
    }

    public static SimScenario protectedCoverControl() {
        FiringPositionFinder.EvaluationReport[] report = new FiringPositionFinder.EvaluationReport[1];
        return base("directional_cover_protected_control", "north wall", report)
                .description("A north threat is screened by a north-side wall; a reachable protected cover-peek "
                        + "candidate should survive the directional filter.")
                .action(5, "evaluate protected cover control", ctx -> {
                    ctx.soldier("gunner").m_6853_(true);
                    report[0] = evaluate(ctx);
                    logEvaluation("protected-control", report[0]);
                })
                .assertThat("protected cover-peek geometry is observed",
                        view -> report[0] != null && report[0].protectionDiagnostics().stream()
                                .anyMatch(p -> p.posture() == FiringPosition.FiringPosture.COVER_PEEK
                                        && p.directionallyProtected()))
                .assertThat("protected cover is selected ahead of open prone when reachable",
                        view -> report[0] != null
                                && report[0].selected() != null
                                && report[0].selected().posture() == FiringPosition.FiringPosture.COVER_PEEK
                                && report[0].selected().protection() >= 0.45F)
                .build();
    }

    /**
     * Any wallSide other than exactly "south wall", including "north wall", builds the short row
     * between the two soldiers.
     */
    private static SimScenario.Builder base(String name, String wallSide,
                                            FiringPositionFinder.EvaluationReport[] report) {
        return SimScenario.builder(name)
                .duration(40)
                .field(48, 48)
                .description("Directional cover selection probe")
                .terrain(t -> {
                    t.floorOnly();
                    if ("south wall".equals(wallSide)) {
                        // A two-high row at 24 to 25 on the second axis, four or five blocks past
                        // the gunner at 20 and away from the threat at 8. It spans -1 to 49, past
                        // both edges of the 48-wide field.
                        t.coverRow(-1, 24, 49, 25, 2);
                    } else {
                        // A one-high row at 15 on the second axis, between the threat at 8 and the
                        // gunner at 20, running 16 to 24 around their shared 20.
                        t.coverRow(16, 15, 24, 15, 1);
                    }
                })
                .setup(ctx -> {
                    ctx.spawnAnchor(20, 0, 20);
                    SoldierEntity gunner = ctx.spawnFriendly(ModEntities.MACHINE_GUNNER.get(),
                            "gunner", 20, 0, 20, SquadMode.HOLD);
                    EnemySoldierEntity threat = ctx.spawnEnemyLabeled("threat", 20, 0, 8);
                    threat.m_21557_(true);
                    threat.m_20331_(true);
                    gunner.m_20331_(true);
                    gunner.getCombatGoal().setTarget(threat);
                    // The ping and the injected threat both sit at the threat's column (20, 8), so
                    // every threat source agrees with the combat target.
                    gunner.getThreatAwareness().onEnemyPing(ctx.terrain.at(20, 0, 8));
                    ctx.injectThreat(20.0, 8.0, 1.0F);
                });
    }

    /**
     * Retargets on each call. The cast holds only because base spawns the gunner label as a
     * MACHINE_GUNNER.
     */
    private static FiringPositionFinder.EvaluationReport evaluate(SimContext ctx) {
        SoldierEntity gunner = ctx.soldier("gunner");
        gunner.getCombatGoal().setTarget(ctx.byLabel.get("threat"));
        return FiringPositionFinder.evaluate((MachineGunnerEntity) gunner,
                ctx.terrain.at(20, 0, 8), ctx.terrain.at(20, 0, 20));
    }

    /**
     * The report must be non-null. Only up to 12 cover-peek diagnostics are logged, which keeps
     * the line bounded.
     */
    private static void logEvaluation(String label, FiringPositionFinder.EvaluationReport report) {
        List<FiringPositionFinder.ProtectionDiagnostic> coverGeometry = report.protectionDiagnostics().stream()
                .filter(p -> p.posture() == FiringPosition.FiringPosture.COVER_PEEK)
                .limit(12)
                .toList();
        AltaToMod.LOGGER.info("[DirectionalCoverProbe] case={} targets={} coverTargets={} "
                        + "coverChecked={} proneChecked={} rejectedProtection={} rejectedAccess={} "
                        + "candidates={} selected={} coverGeometry={} pathChecks={}",
                label, report.suppressionTargetCount(), report.coverTargetCount(),
                report.coverPositionsChecked(), report.pronePositionsChecked(),
                report.rejectedForProtection(), report.rejectedForAccess(),
                report.candidates().size(), report.selected(), coverGeometry, report.pathChecks());
    }
}
