/*
 * Defines an immutable simulation scenario that is assembled through a fluent builder. The builder
 * collects the run length, the field size, the terrain and setup callbacks, the timed actions, the
 * assertions, the expected-failure reason, the detector names to mute and a core-tier flag.
 * build() then snapshots all of these into final public fields. Assertions are predicates over a
 * SimRunResultView, which exposes the run's timeline, enemy health, shots and violations.
 */
package com.altato.sim.scenario;

import com.altato.sim.DangerOracle;
import com.altato.sim.SimTimeline;
import com.altato.sim.SimViolation;
import com.altato.sim.terrain.SimTerrain;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.annotation.Nullable;

public final class SimScenario {

    public final String name;
    public final String description;
    public final int durationTicks;
    public final boolean armed;
    public final int width;
    public final int depth;
    public final Consumer<SimTerrain> terrainBuilder;
    public final Consumer<SimContext> setup;
    public final List<ScheduledAction> actions;
    public final List<Assertion> assertions;
    @Nullable
    public final String expectedFailReason;
    public final Set<String> suppressedDetectors;
    public final boolean coreTier;

    /**
     * The action, assertion and detector collections are copied into unmodifiable collections, so
     * further calls on the same builder never change a scenario that was already built. Scalar
     * fields and callbacks are shared as they are.
     */
    private SimScenario(Builder b) {
        this.name = b.name;
        this.description = b.description;
        this.durationTicks = b.durationTicks;
        this.armed = b.armed;
        this.width = b.width;
        this.depth = b.depth;
        this.terrainBuilder = b.terrainBuilder;
        this.setup = b.setup;
        this.actions = List.copyOf(b.actions);
        this.assertions = List.copyOf(b.assertions);
        this.expectedFailReason = b.expectedFailReason;
        this.suppressedDetectors = Set.copyOf(b.suppressedDetectors);
        this.coreTier = b.coreTier;
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    public static final class Builder {
        private final String name;
        private String description = "";
        /**
         * Defaults are 600 ticks on a 48 by 48 field, a bare platform as terrain and a setup that
         * does nothing.
         */
        private int durationTicks = 600;
        private boolean armed = false;
        private int width = 48;
        private int depth = 48;
        private Consumer<SimTerrain> terrainBuilder = t -> t.platform();
        private Consumer<SimContext> setup = c -> {};
        private final List<ScheduledAction> actions = new ArrayList<>();
        private final List<Assertion> assertions = new ArrayList<>();
        /**
         * Null means the scenario is not expected to fail.
         */
        private String expectedFailReason = null;
        private final Set<String> suppressedDetectors = new HashSet<>();
        private boolean coreTier = false;

        private Builder(String name) {
            this.name = name;
        }

        public Builder description(String d) { description = d; return this; }
        public Builder duration(int ticks) { durationTicks = ticks; return this; }
        public Builder armed() { armed = true; return this; }
        public Builder field(int w, int d) { width = w; depth = d; return this; }
        public Builder terrain(Consumer<SimTerrain> t) { terrainBuilder = t; return this; }
        public Builder setup(Consumer<SimContext> s) { setup = s; return this; }

        /**
         * Actions are appended in call order and are not sorted or de-duplicated here, so several
         * actions may share a tick.
         */
        public Builder action(int tick, String describe, Consumer<SimContext> a) {
            actions.add(new ScheduledAction(tick, a, describe));
            return this;
        }

        /** Schedules a suppression injection (strength 8) every {@code intervalTicks} from {@code from}
         *  to {@code until} inclusive; a null label pins all friendlies. */
        public Builder suppress(String labelOrNull, int from, int until, int intervalTicks) {
            // intervalTicks must be positive for this loop to end whenever from <= until; if from
            // > until, nothing is added. For example, from=100, until=130 and interval=10 schedule
            // injections at 100, 110, 120 and 130, and until=125 stops after 120.
            for (int t = from; t <= until; t += intervalTicks) {
                final int at = t;
                actions.add(new ScheduledAction(at,
                        ctx -> ctx.injectSuppression(labelOrNull, 8),
                        (labelOrNull == null ? "all friendlies" : labelOrNull) + " pinned"));
            }
            return this;
        }

        public Builder assertThat(String description, Predicate<SimRunResultView> predicate) {
            assertions.add(new Assertion(description, predicate));
            return this;
        }

        public Builder expectedFail(String reason) { expectedFailReason = reason; return this; }

        /**
         * Backed by a set, so repeated names collapse to one entry, and calling this again adds to
         * the earlier names instead of replacing them.
         */
        public Builder suppressDetectors(String... detectorNames) {
            for (String n : detectorNames) suppressedDetectors.add(n);
            return this;
        }

        /**
         * Marks the scenario as core tier; there is no way to unset the flag.
         */
        public Builder core() { coreTier = true; return this; }

        public SimScenario build() {
            return new SimScenario(this);
        }
    }

    /**
     * Pairs a readable label with the check to run against the finished run.
     */
    public record Assertion(String description, Predicate<SimRunResultView> predicate) {}

    /** View handed to assertion predicates. */
    public interface SimRunResultView {
        SimTimeline timeline();
        int durationTicks();
        float enemyHealthStart();
        float enemyHealthEnd();
        @Nullable
        DangerOracle.Oracle dangerOracle();
        List<SimViolation> violations();
        List<double[]> shots();
        List<Long> shotTicks();
    }

    /**
     * describe is the label for the action: for suppress() it is the target label, or "all
     * friendlies", followed by " pinned".
     */
    public record ScheduledAction(int tick, Consumer<SimContext> action, String describe) {}
}
