/*
 * Records each friendly soldier's per-tick movement during a simulation and flags runs that move
 * too fast. attach registers one sampling action per tick and a single assertion; each sample
 * compares a soldier's position with the one stored on the previous tick and adds a Sample record
 * carrying the distance plus navigation, speed-controller, collision and combat-state readings.
 * The final tick writes a summary built by report to the log, and the assertion checks the same
 * samples through hasSevereSpike and hasSustainedFastTraversal.
 */
package com.altato.sim;

import com.altato.AltaToMod;
import com.altato.combat.CombatStateSnapshot;
import com.altato.entity.SoldierEntity;
import com.altato.entity.ai.CoverPositionController;
import com.altato.entity.ai.SoldierGroundNavigation;
import com.altato.entity.ai.SoldierSpeedController;
import com.altato.sim.scenario.SimContext;
import com.altato.sim.scenario.SimScenario;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/** Collects server-tick displacement and speed evidence without changing NPC intent. */
public final class TraversalSpeedProbe {

    /**
     * Horizontal distance per tick that only counts toward the report's warning tally and spike
     * list.
     */
    public static final double WARNING_BLOCKS_PER_TICK = 0.75D;
    /**
     * Horizontal distance per tick that fails the assertion on a single sample; report also counts
     * spatial samples against it.
     */
    public static final double SEVERE_SPIKE_BLOCKS_PER_TICK = 1.0D;
    /**
     * Paired with SUSTAINED_TICKS: this many horizontal blocks per tick on three adjacent samples
     * of one actor fails the assertion.
     */
    public static final double FAST_TRAVERSAL_BLOCKS_PER_TICK = 0.6D;
    public static final int SUSTAINED_TICKS = 3;

    /**
     * Caps how many evidence strings the report's top list holds.
     */
    private static final int TOP_SPIKES = 8;
    private record Previous(double x, double y, double z) {}

    /**
     * One soldier's readings for one tick; displacement is horizontal only, spatialDisplacement
     * includes the vertical step, and the speed-controller fields are NaN or "unavailable" when no
     * controller telemetry was read.
     */
    private record Sample(int tick, String label,
            double displacement, double spatialDisplacement, double verticalDisplacement, double y,
            double vx, double vz,
            double requestedSpeed, double appliedSpeed,
            double baseAttribute, double effectiveAttribute,
            double targetIntent, double appliedControllerIntent, String limitingReason,
            boolean onGround, boolean horizontalCollision, boolean minorCollision, boolean attackOrder,
            String coverState, String peekState, String posture, String movementOwner) {

        /**
         * The attr field prints effective then base, the reverse of the record's order.
         */
        String evidence() {
            return String.format(
                    "t%d %s dxz=%.3f dxyz=%.3f dy=%.3f y=%.2f v=(%.3f,%.3f) navRequest=%.3f mobIntent=%.3f speedTarget=%.3f speedApplied=%.3f limit=%s attr=%.3f/%.3f ground=%s collision=%s/%s attack=%s cover=%s peek=%s pose=%s owner=%s",
                    tick, label, displacement, spatialDisplacement, verticalDisplacement, y, vx, vz,
                    requestedSpeed, appliedSpeed, targetIntent, appliedControllerIntent, limitingReason,
                    effectiveAttribute, baseAttribute,
                    onGround, horizontalCollision, minorCollision, attackOrder,
                    coverState, peekState, posture, movementOwner);
        }
    }

    /**
     * Keyed by identity, so each entity object gets its own last position even if two would
     * compare equal.
     */
    private final Map<SoldierEntity, Previous> previous = new IdentityHashMap<>();
    private final List<Sample> samples = new ArrayList<>();
    private final int durationTicks;
    private int friendlyCount;
    private int sampledTicks;

    private TraversalSpeedProbe(int durationTicks) {
        this.durationTicks = durationTicks;
    }

    public static TraversalSpeedProbe attach(SimScenario.Builder builder, int durationTicks) {
        TraversalSpeedProbe probe = new TraversalSpeedProbe(durationTicks);
        // Each action captures its own tick in sampleTick, so one closure per tick knows when it
        // is the first or the last.
        for (int tick = 1; tick <= durationTicks; tick++) {
            int sampleTick = tick;
            builder.action(tick, "traversal speed sample", ctx -> probe.sample(ctx, sampleTick));
        }
        builder.assertThat("traversal probe sampled actors; investigate any >=1.00 block/tick horizontal spike or >=0.60 blocks/tick for 3 ticks (jump/height/collision evidence is retained)",
                view -> probe.sampledTicks > 0 && probe.friendlyCount > 0 && !probe.samples.isEmpty()
                        && !probe.hasSevereSpike()
                        && !probe.hasSustainedFastTraversal());
        return probe;
    }

    private void sample(SimContext ctx, int tick) {
        // Tick 1 resets all state and fixes friendlyCount, so later changes to the friendly list
        // do not alter the reported actor count.
        if (tick == 1) {
            friendlyCount = ctx.friendlies.size();
            previous.clear();
            samples.clear();
            sampledTicks = 0;
        }
        sampledTicks++;

        for (SoldierEntity soldier : ctx.friendlies) {
            if (soldier == null || soldier.m_213877_()) continue;
            Previous prior = previous.put(soldier,
                    new Previous(soldier.m_20185_(), soldier.m_20186_(), soldier.m_20189_()));
            // A soldier seen for the first time only stores its position, so samples start on tick
            // 2 at the earliest.
            if (prior == null) continue;

            double displacement = Math.hypot(
                    soldier.m_20185_() - prior.x(), soldier.m_20189_() - prior.z());
            double verticalDisplacement = soldier.m_20186_() - prior.y();
            double spatialDisplacement = Math.sqrt(
                    displacement * displacement
                            + verticalDisplacement * verticalDisplacement);
            Vec3 velocity = soldier.m_20184_();
            // Base speed falls back to 0.0 when the attribute is absent.
            double base = soldier.m_21051_(Attributes.f_22279_) == null
                    ? 0.0
                    : soldier.m_21051_(Attributes.f_22279_).m_22115_();
            CombatStateSnapshot state = ctx.snapshotOf(soldier);
            // The navigation request is 0.0 unless the navigation is a SoldierGroundNavigation.
            double request = soldier.m_21573_() instanceof SoldierGroundNavigation nav
                    ? nav.getNavSpeedModifier() : 0.0;
            SoldierSpeedController.Telemetry speedTelemetry = soldier.m_21566_()
                    instanceof CoverPositionController ctrl
                    ? ctrl.getSpeedController().snapshot() : null;
            samples.add(new Sample(tick, label(ctx, soldier), displacement, spatialDisplacement,
                    verticalDisplacement, soldier.m_20186_(), velocity.f_82479_, velocity.f_82481_,
                    request, soldier.m_6113_(), base,
                    soldier.m_21133_(Attributes.f_22279_),
                    speedTelemetry == null ? Double.NaN : speedTelemetry.targetSpeed(),
                    speedTelemetry == null ? Double.NaN : speedTelemetry.appliedSpeed(),
                    speedTelemetry == null ? "unavailable" : speedTelemetry.limitingReason(),
                    soldier.m_20096_(), soldier.f_19862_, soldier.f_185931_,
                    soldier.hasValidAttackTarget(),
                    state == null ? "none" : state.coverState,
                    state == null ? "none" : state.peekState,
                    soldier.m_20089_().name(),
                    state == null ? "unknown" : state.movementOwner));
        }

        // The last tick logs the summary; the assertion computes its checks separately.
        if (tick >= durationTicks) {
            String summary = report();
            AltaToMod.LOGGER.info("[SimTraversalSpeed] {}", summary);
        }
    }

    /**
     * Linear search for the label mapped to this exact object, falling back to "S" plus m_19879_.
     */
    private static String label(SimContext ctx, SoldierEntity soldier) {
        return ctx.byLabel.entrySet().stream()
                .filter(e -> e.getValue() == soldier)
                .map(Map.Entry::getKey)
                .findFirst()
                .orElse("S" + soldier.m_19879_());
    }

    public boolean hasSustainedFastTraversal() {
        Map<String, List<Sample>> byActor = samples.stream()
                .collect(Collectors.groupingBy(
                        Sample::label, LinkedHashMap::new, Collectors.toList()));
        for (List<Sample> actorSamples : byActor.values()) {
            // Sorts by tick so the run below counts samples in time order.
            actorSamples.sort(Comparator.comparingInt(Sample::tick));
            int run = 0;
            for (Sample sample : actorSamples) {
                // The run resets on any slower sample; for example 0.65, 0.70, 0.50, 0.61, 0.62,
                // 0.63 gives runs 1, 2, 0, 1, 2, 3 and returns true.
                run = sample.displacement() >= FAST_TRAVERSAL_BLOCKS_PER_TICK ? run + 1 : 0;
                if (run >= SUSTAINED_TICKS) return true;
            }
        }
        return false;
    }

    public boolean hasSevereSpike() {
        return samples.stream().anyMatch(s -> s.displacement() >= SEVERE_SPIKE_BLOCKS_PER_TICK);
    }

    public String report() {
        if (samples.isEmpty()) {
            return "samples=0 actors=" + friendlyCount + " (no post-spawn movement samples)";
        }
        // Sorted ascending so percentile can index into the list and the last entry is the
        // maximum.
        List<Double> values = samples.stream()
                .map(Sample::displacement)
                .sorted()
                .toList();
        double mean = values.stream().mapToDouble(Double::doubleValue).average().orElse(0.0);
        // Besides real spikes, any sample with requested or applied speed above 0.001 qualifies;
        // the list keeps the eight largest horizontal moves.
        List<String> spikes = samples.stream()
                .filter(s -> s.displacement() >= WARNING_BLOCKS_PER_TICK
                        || s.spatialDisplacement() >= SEVERE_SPIKE_BLOCKS_PER_TICK
                        || s.appliedSpeed() > 1.0e-3
                        || s.requestedSpeed() > 1.0e-3)
                .sorted(Comparator.comparingDouble(Sample::displacement).reversed())
                .limit(TOP_SPIKES)
                .map(Sample::evidence)
                .toList();
        String top = spikes.isEmpty() ? "none" : String.join(" | ", spikes);
        return String.format(
                "actors=%d samples=%d horizontal blocks/tick mean=%.3f p50=%.3f p90=%.3f p99=%.3f max=%.3f "
                        + "warning(horizontal>=%.2f)=%d candidate(horizontal>=1.00)=%d spatial>=1.00=%d "
                        + "sustained(horizontal>=%.2f x %dt)=%s top=%s",
                friendlyCount, values.size(), mean,
                percentile(values, 0.50), percentile(values, 0.90), percentile(values, 0.99),
                values.get(values.size() - 1),
                WARNING_BLOCKS_PER_TICK,
                samples.stream().filter(s -> s.displacement() >= WARNING_BLOCKS_PER_TICK).count(),
                samples.stream().filter(s -> s.displacement() >= SEVERE_SPIKE_BLOCKS_PER_TICK).count(),
                samples.stream().filter(s -> s.spatialDisplacement() >= SEVERE_SPIKE_BLOCKS_PER_TICK).count(),
                FAST_TRAVERSAL_BLOCKS_PER_TICK, SUSTAINED_TICKS, hasSustainedFastTraversal(), top);
    }

    private static double percentile(List<Double> sorted, double p) {
        // Nearest-rank percentile: with 10 values, p50 gives index 4, p90 index 8 and p99 index
        // ceil(9.9)-1 = 9, the maximum; the clamp keeps one value at index 0.
        int index = (int) Math.ceil(p * sorted.size()) - 1;
        return sorted.get(Math.max(0, Math.min(sorted.size() - 1, index)));
    }
}
