/*
 * Lists every simulation scenario as a supplier, in run order, and builds scenarios on demand.
 * all() runs every factory once per call and returns an unmodifiable list; names() builds that
 * whole list just to read the names. byName() runs the factories in order and stops at the first
 * exact name match, so later factories are not run. Nothing is cached: every call runs the
 * factories again.
 */
package com.altato.sim;

import com.altato.sim.scenario.SimScenario;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

/**
 * Every simulation scenario in run order. Each call builds fresh scenarios, because a factory's
 * result arrays belong to that one call.
 */
public final class SimRegistry {
    /**
     * Where the support-duty deliveries put their recipient: behind the cover block at (22,24),
     * shielded from the enemy at x 38, nine blocks from the support at (12,24).
     */
    private static final int RECIPIENT_X = 21;
    /**
     * Shared by the safe and the unsafe deliveries, so both recipients stand on the support's z
     * line and differ only in x.
     */
    private static final int RECIPIENT_Z = 24;
    /**
     * The unsafe recipient stands past the enemy, out in the open at the platform's far edge: more
     * than the support's 24-block search reach from any cover it can take.
     */
    private static final int UNSAFE_RECIPIENT_X = 47;

    /**
     * Order here is both run order and byName's search order: if two factories produced the same
     * name, byName would return the earlier one while names() would list both. The list is
     * immutable, so scenarios are added only here in source. Many entries reuse one factory with
     * other arguments: sixteen movement-recovery diagnostics cover four first arguments (pit,
     * roof, partial_box, box) times four second ones (idle, cancel, goto, follow), and fifteen
     * SupportDutyScenarios.create entries all place the recipient at RECIPIENT_X except "unsafe",
     * which is also the only one with the last flag set.
     */
    private static final List<Supplier<SimScenario>> FACTORIES = List.of(
            AttackRecoveryScenarios::personalPinRecovery,
            AttackRepingTraversalScenarios::repeatedAttackPing,
            AttackRepingTraversalScenarios::movedAttackPingChokepoints,
            CautionSteeringScenarios::raisedPathDoorway,
            CautionSteeringScenarios::freshnessAndPace,
            CornerPeekScenarios::quickMemorySafety,
            CornerPeekScenarios::normalFire,
            () -> CornerPeekScenarios.normalFire(1),
            () -> CornerPeekScenarios.normalFire(2),
            () -> CornerPeekScenarios.create(false, false, false, false),
            () -> CornerPeekScenarios.create(true, false, false, false),
            () -> CornerPeekScenarios.create(true, true, false, false),
            () -> CornerPeekScenarios.create(false, false, true, false),
            () -> CornerPeekScenarios.create(true, false, true, false),
            () -> CornerPeekScenarios.create(false, false, true, true),
            CrowdedAttackRowsScenarios::crowdedAttackRows,
            CrowdedAttackRowsScenarios::crowdedAttackTallRows,
            DirectionalCoverScenarios::wrongFacingCoverRejects,
            DirectionalCoverScenarios::protectedCoverControl,
            FiringLanePerformanceScenario::create,
            FofScenarios::relationships,
            FofScenarios::pvePolicy,
            GoToArrivalCoverScenario::arrivalCoverDelay,
            GoToCoverEndpointScenarios::endpointCompletesAtCover,
            GoToCoverEndpointScenarios::crossingPingCenterKeepsClaim,
            GoToLongRouteScenarios::longOpenMarch,
            GoToLongRouteScenarios::longDetourMarch,
            GoToPerformanceScenario::create,
            LoneBlockMultiSoldierScenario::create,
            () -> MgAdvanceContinuityScenarios.docklessRecovery(true),
            () -> MgAdvanceContinuityScenarios.docklessRecovery(false),
            MgAdvanceContinuityScenarios::advanceContinuity,
            MgAdvanceContinuityScenarios::dockedEndpointRecovery,
            MgAttackRowHoldScenarios::objectiveCrossed,
            MgAttackRowHoldScenarios::alignedControl,
            MgPersistentAttackSuppressionScenario::create,
            MovementCombatScenarios::traverseProgress,
            MovementCombatScenarios::attackPhaseCycle,
            MovementCombatScenarios::orderShareContrast,
            MovementCombatScenarios::tacticalStrafeFacing,
            MovementCombatScenarios::tacticalBackpedalProgress,
            MovementCombatScenarios::hipSpreadBlocksLateralFriendly,
            MovementCombatScenarios::mandatoryCrawlFireGate,
            MovementCombatScenarios::speedAndSpreadContract,
            () -> MovementRecoveryScenarios.diagnostic("pit", "idle"),
            () -> MovementRecoveryScenarios.diagnostic("pit", "cancel"),
            () -> MovementRecoveryScenarios.diagnostic("pit", "goto"),
            () -> MovementRecoveryScenarios.diagnostic("pit", "follow"),
            () -> MovementRecoveryScenarios.diagnostic("roof", "idle"),
            () -> MovementRecoveryScenarios.diagnostic("roof", "cancel"),
            () -> MovementRecoveryScenarios.diagnostic("roof", "goto"),
            () -> MovementRecoveryScenarios.diagnostic("roof", "follow"),
            () -> MovementRecoveryScenarios.diagnostic("partial_box", "idle"),
            () -> MovementRecoveryScenarios.diagnostic("partial_box", "cancel"),
            () -> MovementRecoveryScenarios.diagnostic("partial_box", "goto"),
            () -> MovementRecoveryScenarios.diagnostic("partial_box", "follow"),
            () -> MovementRecoveryScenarios.diagnostic("box", "idle"),
            () -> MovementRecoveryScenarios.diagnostic("box", "cancel"),
            () -> MovementRecoveryScenarios.diagnostic("box", "goto"),
            () -> MovementRecoveryScenarios.diagnostic("box", "follow"),
            () -> MovementRecoveryScenarios.roof(true),
            () -> MovementRecoveryScenarios.roof(false),
            MovementRecoveryScenarios::wrongFloorArrival,
            () -> MovementRecoveryScenarios.pit(false, false),
            () -> MovementRecoveryScenarios.pit(true, false),
            () -> MovementRecoveryScenarios.pit(true, true),
            () -> NoCoverProneScenarios.clusteredSquad(6),
            () -> NoCoverProneScenarios.clusteredSquad(9),
            NoCoverProneScenarios::pressuredOpenGroundFallsProne,
            NoCoverProneScenarios::unpressuredOpenGroundStaysUpright,
            PlayerSuppressionScenarios::freshPlayer,
            PlayerSuppressionScenarios::npcControl,
            PlayerSuppressionScenarios::respawnedPlayer,
            ProneHeadFireScenario::create,
            ProneLaneContentionScenario::create,
            SoldierTraceScenarios::recorderProbes,
            SoldierTraceScenarios::exportCommandProbe,
            SoldierTraceScenarios::populationProbe,
            SpeedTransitionScenarios::transitions,
            SupportDutyScenarios::smokeLanding,
            SupportDutyScenarios::bystander,
            () -> SupportDutyScenarios.ammo(false),
            () -> SupportDutyScenarios.ammo(true),
            () -> SupportDutyScenarios.revive(10),
            () -> SupportDutyScenarios.coordination(true),
            () -> SupportDutyScenarios.coordination(false),
            () -> SupportDutyScenarios.create("base", RECIPIENT_X, RECIPIENT_Z, false, false, false),
            () -> SupportDutyScenarios.create("no_supply", RECIPIENT_X, RECIPIENT_Z, true, false, false),
            () -> SupportDutyScenarios.create("blocked", RECIPIENT_X, RECIPIENT_Z, false, true, false),
            () -> SupportDutyScenarios.create("unsafe", UNSAFE_RECIPIENT_X, RECIPIENT_Z, false, false, true),
            () -> SupportDutyScenarios.create("threshold_met", RECIPIENT_X, RECIPIENT_Z, false, false, false),
            () -> SupportDutyScenarios.create("full_inventory", RECIPIENT_X, RECIPIENT_Z, false, false, false),
            () -> SupportDutyScenarios.create("partial_inventory", RECIPIENT_X, RECIPIENT_Z, false, false, false),
            () -> SupportDutyScenarios.create("player", RECIPIENT_X, RECIPIENT_Z, false, false, false),
            () -> SupportDutyScenarios.create("interrupted", RECIPIENT_X, RECIPIENT_Z, false, false, false),
            () -> SupportDutyScenarios.create("late_block", RECIPIENT_X, RECIPIENT_Z, false, false, false),
            () -> SupportDutyScenarios.create("late_full", RECIPIENT_X, RECIPIENT_Z, false, false, false),
            () -> SupportDutyScenarios.create("visual_missing", RECIPIENT_X, RECIPIENT_Z, false, false, false),
            () -> SupportDutyScenarios.create("target_gone", RECIPIENT_X, RECIPIENT_Z, false, false, false),
            () -> SupportDutyScenarios.create("coverless", RECIPIENT_X, RECIPIENT_Z, false, false, false),
            () -> SupportDutyScenarios.create("quiet", RECIPIENT_X, RECIPIENT_Z, false, false, false),
            ThreatIntelLifecycleScenario::create);

    /**
     * Private: the class is only a static lookup.
     */
    private SimRegistry() {}

    public static List<SimScenario> all() {
        // Presized to the factory count, since exactly one scenario is added per factory.
        List<SimScenario> scenarios = new ArrayList<>(FACTORIES.size());
        // Every factory runs here, so a call costs the construction of all scenarios even when the
        // caller needs one.
        for (Supplier<SimScenario> factory : FACTORIES) scenarios.add(factory.get());
        // The copy is unmodifiable, so callers cannot add to or remove from the returned list.
        return List.copyOf(scenarios);
    }

    public static List<String> names() {
        // Scenarios are built only to read their name field and then dropped; toList also returns
        // an unmodifiable list.
        return all().stream().map(s -> s.name).toList();
    }

    /** Exact name match; null when no scenario has that name. */
    public static @Nullable SimScenario byName(String name) {
        // Builds one scenario at a time, so a match on the first entry builds just one, while an
        // unknown or null name builds all of them before returning null.
        for (Supplier<SimScenario> factory : FACTORIES) {
            SimScenario scenario = factory.get();
            // Case-sensitive: a name that differs only in letter case does not match.
            if (scenario.name.equals(name)) return scenario;
        }
        return null;
    }
}
