/*
 * Drives the mod through LauncherRun with scripted console lines (give, use, wait, entities and
 * slash commands) and asserts on the text it captures: chat lines, the entities listing, and
 * report files written under the run directory. Two helpers read positions back: where pulls (x,
 * z) pairs for one entity type out of the last listing, and near tests a pair against an expected
 * point within a radius. Each test starts its own run, so no state passes between tests. Within a
 * run the lines take effect in order, so an "entities" line shows only what the lines before it
 * produced.
 */
package com.altato;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** Soldiers, their items and their inventory, through the launcher. */
class SoldierJobsTest {

    /** The (x, z) of every entity of the type in the last "entities" listing. */
    private static List<double[]> where(String out, String type) {
        // Cuts the output from the last "minecraft:player", which is taken as the start of the
        // final listing, so entities printed earlier are not counted; with no player line,
        // lastIndexOf gives -1 and substring throws.
        String listing = out.substring(out.lastIndexOf("minecraft:player"));
        // Captures the first and third fields after the type (x and z) and skips y; e.g. "
        // steves_army:soldier 3.50 -60.00 3.50" yields (3.5, 3.5).
        Matcher m = Pattern.compile(" " + type + " (\\S+) \\S+ (\\S+)").matcher(listing);
        List<double[]> found = new ArrayList<>();
        while (m.find()) found.add(new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))});
        return found;
    }

    private static boolean near(double[] at, double x, double z, double within) {
        // Distance in the horizontal plane only; e.g. (3.6, 3.4) against (3.5, 3.5) is about 0.14,
        // inside a 0.3 tolerance.
        return Math.hypot(at[0] - x, at[1] - z) <= within;
    }

    @Test
    void recruitSpawnsSoldiersOnTheClickedBlockAndCountsTheSquad() throws Exception {
        // Each use consumes one of the two recruits, and the running count in chat rises with it.
        String out = LauncherRun.run("give steves_army:recruit 2", "use 3 -61 3", "use 5 -61 3", "entities").output;
        assertTrue(out.contains("[chat] Recruited soldier (1 total)"), out);
        assertTrue(out.contains("[chat] Recruited soldier (2 total)"), out);
        List<double[]> soldiers = where(out, "steves_army:soldier");
        assertEquals(2, soldiers.size(), out);
        // Assumes the listing order matches spawn order: the first soldier at the centre of block
        // (3, 3), the second at (5, 3), each within 0.3.
        assertTrue(near(soldiers.get(0), 3.5, 3.5, 0.3) && near(soldiers.get(1), 5.5, 3.5, 0.3), out);
    }

    @Test
    void targetSpawnEggSpawnsADummyOnTheClickedFace() throws Exception {
        String out = LauncherRun.run("give steves_army:target_spawn_egg", "use 8 -61 12", "entities").output;
        // Using the egg on block (8, -61, 12) places the dummy at the centre of the block above:
        // 8.50 -60.00 12.50.
        assertTrue(out.contains("steves_army:target 8.50 -60.00 12.50"), out);
    }

    @Test
    void enemySpawnEggSpawnsAnEnemySoldier() throws Exception {
        String out = LauncherRun.run("give steves_army:enemy_soldier_spawn_egg", "use 8 -61 8", "entities").output;
        assertTrue(out.contains("steves_army:enemy_soldier 8.50 -60.00 8.50"), out);
    }

    @Test
    void garrisonKeepsItsPostAndRefusesAPingOutsideACallsignSquad() throws Exception {
        // The creative stick reaches every soldier, so the GO_TO is sent to the garrison; having no
        // squad, it stays on its post, and being in HOLD it follows nobody.
        String out = LauncherRun.run("/summon steves_army:garrison 8.5 -60 0.5", "/gamemode creative",
                "give steves_army:creative_command_stick", "use 20 -61 14", "tp 30 -60 0.5", "wait 200", "entities").output;
        // A count of one means the garrison was the only soldier the order reached.
        assertTrue(out.contains("[chat] Order GO_TO: 1 soldiers"), out);
        // After 200 ticks the garrison must still be within one block of its summon point (8.5,
        // 0.5), although the player moved to x 30.
        assertTrue(near(where(out, "steves_army:garrison").get(0), 8.5, 0.5, 1.0), out);
    }

    @Test
    void cqbCommandBuildsTheCourseWithFiveDefenders() throws Exception {
        String out = LauncherRun.run("/altato cqb", "entities").output;
        assertTrue(out.contains("[chat] [Course] CQB training course built ahead: 5 rooms, 5 armed defenders."), out);
        assertTrue(out.contains("[chat] [Course] Spawn your squad between you and the building"), out);
        // Five enemy soldiers in the listing confirm the count announced in chat.
        assertEquals(5, where(out, "steves_army:enemy_soldier").size(), out);
    }

    @Test
    void commandSticksOrderTheSoldiersThePlayerMayTarget() throws Exception {
        String out = LauncherRun.run("give steves_army:recruit 2", "use 3 -61 3", "use 5 -61 3",
                "give steves_army:creative_command_stick", "use 0 -61 12",
                "give steves_army:command_stick", "use 12 -61 10", "wait 120", "entities", "useair").output;
        // The creative stick reaches no soldier while the player is not in creative mode.
        assertTrue(out.contains("[chat] Order GO_TO: 0 soldiers"), out);
        // The survival stick reaches both recruits; after 120 ticks each must stand within 2.5
        // blocks of (12.5, 11.5).
        assertTrue(out.contains("[chat] Order GO_TO: 2 soldiers"), out);
        for (double[] soldier : where(out, "steves_army:soldier")) assertTrue(near(soldier, 12.5, 11.5, 2.5), out);
        // The final useair, with the command stick still held, sends HOLD to the same two
        // soldiers.
        assertTrue(out.contains("[chat] Order HOLD: 2 soldiers"), out);
    }

    @Test
    void interactingWithYourSoldierOpensItsInventory() throws Exception {
        String out = LauncherRun.run("give steves_army:recruit", "use 3 -61 3", "interact 2").output;
        // The opened menu reports 26 slots for the soldier and 36 for the player.
        assertTrue(out.contains(": {SoldierInventory=26, Inventory=36}"), out);
    }

    @Test
    void supplyPouchIsDeliveredOrDroppedWhenTheRecipientIsFull() throws Exception {
        // The two scenarios are given as one comma-separated property, and their results are read
        // from the report files rather than from the output.
        LauncherRun run = LauncherRun.run(List.of("-Dsim.autorun=true", "-Dsim.scenario=support_duty_base,support_duty_late_full"));
        StringBuilder reports = new StringBuilder();
        // Files.list is closed by try-with-resources; if sim_reports is missing it throws and the
        // test fails.
        try (Stream<Path> files = Files.list(run.dir.resolve("sim_reports"))) {
            // The method reference turns the filtered stream into an Iterable for the loop; file
            // order does not matter because only contains checks follow.
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".txt"))::iterator) reports.append(Files.readString(file));
        }
        // Both reports must exist, or the absence checks below would pass with nothing to check.
        assertTrue(reports.toString().contains("scenario : support_duty_base") && reports.toString().contains("scenario : support_duty_late_full"), run.output);
        // The support's duty and cover are the AI's; these checks are the delivery queue's: the pouch
        // reaches a recipient with room, drops intact beside a full one, and survives a save.
        for (String check : List.of("recipient receives supplies only when delivery is possible",
                "a pouch that cannot deliver is preserved and not repeatedly thrown", "pending delivery survives serialization")) {
            // A check passes when its "assertion failed" line is absent from every report.
            assertFalse(reports.toString().contains("assertion failed: " + check), reports.toString());
        }
    }
}
