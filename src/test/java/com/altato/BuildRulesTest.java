/*
 * Checks how SimScenario.Builder schedules suppression and freezes on build, and how TraceJson
 * writes and reads positions as arrays.
 */
package com.altato;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.altato.debug.trace.TraceJson;
import com.altato.sim.scenario.SimScenario;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class BuildRulesTest {
    @Test
    void suppressSchedulesInclusiveStepsAndBuiltScenarioIsFrozen() {
        // Ticks 20, 40 and 60 are scheduled with the end included; the second call starts after
        // its end and adds nothing.
        SimScenario.Builder b = SimScenario.builder("s").suppress(null, 20, 60, 20).suppress("x", 5, 1, 1);
        SimScenario built = b.build();
        // This action must not reach the scenario already built.
        b.action(99, "later", c -> {});
        assertEquals(3, built.actions.size());
        assertEquals(60, built.actions.get(2).tick());
        assertEquals("all friendlies pinned", built.actions.get(0).describe());
    }

    @Test
    void traceJsonWritesPositionsAsArraysAndReadsThemBack() {
        String json = TraceJson.GSON.toJson(new BlockPos(1, 64, -3));
        assertEquals("[1.0,64.0,-3.0]", json);
        // Each coordinate is rounded down: 1.9, 64.2, -2.5 become 1, 64, -3.
        assertEquals(new BlockPos(1, 64, -3), TraceJson.GSON.fromJson("[1.9,64.2,-2.5]", BlockPos.class));
        Vec3 v = TraceJson.GSON.fromJson("[0.5,2,3,9]", Vec3.class);
        assertEquals(0.5, v.f_82479_);
        assertEquals(3.0, v.f_82481_);
    }
}
