/*
 * Starts the launcher with the sim and debug command roots and checks their replies in the output.
 * It also checks that every name from SimRegistry is listed, and that an unknown scenario is
 * reported both through the command and through the sim.autorun and sim.scenario properties.
 */
package com.altato;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altato.sim.SimRegistry;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The start: the launcher starts the mod from AltaToMod and its commands answer. */
class StartTest {
    @Test
    void commandRootsAnswerFromTheLauncher() throws Exception {
        String out = LauncherRun.run("/altato_sim", "/altato_sim list", "/altato_sim run nosuch",
                "/altato_debug record start", "/altato_debug record status", "/altato_debug record stop").output;
        assertTrue(out.contains("usage: /altato_sim run <all|scenario>"), out);
        // Each registered name must appear, so a newly registered scenario is covered without
        // changing this test.
        for (String name : SimRegistry.names()) assertTrue(out.contains(name), name);
        assertTrue(out.contains("unknown scenario 'nosuch' — try /altato_sim list"), out);
        assertTrue(out.contains("Recording ALL loaded soldiers") && out.contains("RECORDING |"), out);
        assertTrue(out.contains("Recording stopped."), out);
    }

    @Test
    void autorunWithAnUnknownScenarioSaysSoAndStops() throws Exception {
        String out = LauncherRun.run(List.of("-Dsim.autorun=true", "-Dsim.scenario=nosuch"), "stop").output;
        // The property value is echoed back in the message, which lets the run stop without
        // running any scenario.
        assertTrue(out.contains("sim.scenario='nosuch' matches no registered scenario"), out);
    }
}
