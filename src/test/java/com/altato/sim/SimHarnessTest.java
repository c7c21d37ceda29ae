/*
 * Starts the server through LauncherRun, either with console commands or with system properties,
 * and checks the sim harness's console lines and the report files it writes under the run
 * directory, plus the exports of the soldier flight recorder. The nested Probe registers
 * "/trace_probe", which spawns a soldier under the fixed SOLDIER UUID; the recorder test then
 * exports it by look, by entity selector and by that UUID. list gives sorted directory entries for
 * the report and trace checks.
 */
package com.altato.sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altato.LauncherRun;
import com.altato.entity.SoldierEntity;
import com.altato.registry.ModEntities;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.junit.jupiter.api.Test;

/** The sim harness and the soldier flight recorder, run from the launcher. */
class SimHarnessTest {
    /**
     * The recorder test matches this UUID in each "History frozen" line and in each trace.json's
     * selectedId.
     */
    static final String SOLDIER = "00000000-0000-0000-0000-00000000a11d";

    /** Test fixture: "/trace_probe" stands in for /summon of a still soldier with a known UUID at (4.5, -60, 0.5). */
    @Mod.EventBusSubscriber(modid = "steves_army")
    public static final class Probe {
        /**
         * Adds the command when commands are registered, next to the mod's own commands.
         */
        @SubscribeEvent
        public static void register(RegisterCommandsEvent event) {
            // Each call spawns one more soldier; the recorder test calls it once.
            event.getDispatcher().register(Commands.m_82127_("trace_probe").executes(ctx -> {
                ServerLevel level = ctx.getSource().m_81372_();
                SoldierEntity soldier = ModEntities.SOLDIER.get().m_20615_(level);
                // The UUID is set before m_7967_ adds the entity, so the level knows it under the
                // fixed id.
                soldier.m_20084_(UUID.fromString(SOLDIER));
                // Feet at (4.5, -60, 0.5); the recorder test looks at (4.5, -58.5, 0.5), 1.5
                // above, so the player's gaze lands on this soldier.
                soldier.m_7678_(4.5, -60.0, 0.5, 90.0F, 0.0F);
                soldier.m_21557_(true);
                level.m_7967_(soldier);
                return 1;
            }));
        }
    }

    /**
     * Sorting gives a stable order, and try-with-resources closes the directory stream that
     * Files.list keeps open.
     */
    private static List<Path> list(Path dir) throws Exception {
        try (Stream<Path> files = Files.list(dir)) { return files.sorted().toList(); }
    }

    /**
     * The last [Sim] line must be the tally, and sim_reports must hold four files named
     * fof_relationships, eight digits, underscore, six digits, then each suffix.
     */
    @Test
    void runOneScenarioWritesItsFourReportsAndEndsWithTheTally() throws Exception {
        LauncherRun run = LauncherRun.run("/altato_sim run fof_relationships", "wait 60", "stop");
        assertTrue(run.output.contains("simulation started (1 scenario); reports will appear in run/sim_reports/"), run.output);
        List<String> sim = run.output.lines().filter(l -> l.contains("[Sim]")).toList();
        assertTrue(sim.get(sim.size() - 1).matches(".*\\[Sim] SIM COMPLETE — \\d+ pass, \\d+ xfail, \\d+ fail.* — reports in sim_reports"), run.output);
        List<String> names = list(run.dir.resolve("sim_reports")).stream().map(p -> p.getFileName().toString()).toList();
        for (String suffix : List.of(".txt", ".json", "_sim.html", "_recording.json")) {
            assertTrue(names.stream().anyMatch(n -> n.matches("fof_relationships_\\d{8}_\\d{6}" + suffix)), suffix + " " + names);
        }
    }

    /**
     * Peaceful difficulty refuses the first start. After easy, "run all" announces every
     * SimRegistry name starting with the first, and the third start is refused while that run is
     * going.
     */
    @Test
    void runAllStartsAndRefusesPeacefulAndASecondRun() throws Exception {
        String out = LauncherRun.run("/difficulty peaceful", "/altato_sim run fof_relationships", "/difficulty easy",
                "/altato_sim run all", "/altato_sim run fof_relationships", "stop").output;
        assertTrue(out.contains("[error] simulation could not start (check difficulty is not peaceful)"), out);
        List<String> all = SimRegistry.names();
        assertTrue(out.contains("[Sim] === scenario 1/" + all.size() + ": " + all.get(0) + " ==="), out);
        assertTrue(out.contains("simulation started (" + all.size() + " scenarios)"), out);
        assertTrue(out.contains("[error] a simulation is already running"), out);
    }

    /**
     * The property lists population_probe first, but the expected output runs recorder_probes as
     * scenario 1/2, so the run order does not follow the list's order. The space after the comma
     * must not break the parsing, and the 200-second bound fails the test if the server does not
     * halt by itself.
     */
    @Test
    void autorunRunsTheNamedScenariosWithFastTicksAndStopsTheServer() throws Exception {
        long started = System.nanoTime();
        String out = LauncherRun.run(List.of("-Dsim.autorun=true",
                "-Dsim.scenario=soldier_trace_population_probe, soldier_trace_recorder_probes")).output;
        assertTrue((System.nanoTime() - started) / 1e9 < 200, "the sim stops the server by itself\n" + out);
        assertTrue(out.contains("running 2 scenario(s) headless (explicit list); fastTicks=true"), out);
        assertTrue(out.contains("[Sim] === scenario 1/2: soldier_trace_recorder_probes ==="), out);
        assertTrue(out.contains("[Sim] fast ticks active"), out);
        assertTrue(out.contains("[Sim] SIM COMPLETE — 2 pass, 0 xfail, 0 fail"), out);
        assertTrue(out.contains("[Sim] autorun finished — halting server"), out);
    }

    @Test
    void recorderExportsTheSoldierLookedAtByEntityAndByUuidAndRefusesOthers() throws Exception {
        String export = "/altato_debug record export";
        LauncherRun run = LauncherRun.run("/trace_probe", "/altato_debug record start 60 5", "wait 40", "look 4.5 -58.5 0.5",
                export, "wait 120", export + " entity @e[type=steves_army:soldier,limit=1]", "wait 120",
                export + " uuid " + SOLDIER, "wait 120", export + " entity @s",
                export + " uuid 00000000-0000-0000-0000-000000000001", "stop");
        String out = run.output;
        assertTrue(out.contains("Recording ALL loaded soldiers across all dimensions: latest 60 seconds, snapshots every 5 ticks"), out);
        // The split with limit -1 counts occurrences, including one at the very end.
        assertEquals(3, out.split("History frozen for " + SOLDIER, -1).length - 1, out);
        assertTrue(out.contains("[error] The selected entity is not a soldier."), out);
        assertTrue(out.contains("[error] No retained soldier history for 00000000-0000-0000-0000-000000000001. Start recording before testing."), out);
        List<Path> traces = list(run.dir.resolve("debug/soldier_traces"));
        assertEquals(3, traces.size(), out);
        for (Path trace : traces) {
            for (String file : List.of("trace.json", "viewer.html", "summary.txt")) assertTrue(Files.size(trace.resolve(file)) > 0, trace + file);
            assertTrue(Files.readString(trace.resolve("trace.json")).contains("\"selectedId\": \"" + SOLDIER + "\""), trace.toString());
        }
    }
}
