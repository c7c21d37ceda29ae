/*
 * Checks cover, firing, targeting and support behaviour, mostly by running named sim scenarios
 * through autorun and requiring a SIM COMPLETE summary with the expected pass count and no
 * failures. Two tests script the world directly. One reads the /aicombat_probe targets line to see
 * which soldier an enemy picked. The other runs the client with the tacz gun mod, arms three
 * soldiers through their inventory screens, and follows the fight through /combat_probe state
 * lines.
 */
package com.altato.ai;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altato.LauncherRun;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Cover and combat: taking cover, firing and peeking, enemy targeting, support duties. */
class CombatJobsTest {

    private static String sim(String scenarios) throws Exception {
        return LauncherRun.run(List.of("-Dsim.autorun=true", "-Dsim.scenario=" + scenarios)).output;
    }

    private static void passes(String scenarios, int count) throws Exception {
        String out = sim(scenarios);
        // The pass count must equal the number of scenarios named, with zero xfail, so an expected
        // failure does not count as a pass.
        assertTrue(out.contains("SIM COMPLETE — " + count + " pass, 0 xfail, 0 fail"), out);
    }

    @Test
    void soldierUnderFireReachesProtectedCoverAndHoldsItWhilePinned() throws Exception {
        passes("mg_dockless_reload_search,attack_personal_pin_recovery", 2);
    }

    @Test
    void armedSoldierPeeksFromCoverAndFiresThroughTheGunBackend() throws Exception {
        passes("corner_peek_normal_fire,corner_peek_first_lane", 2);
    }

    @Test
    void enemySoldierTargetsTheNearestOwnedSoldierWithinThirtyBlocks() throws Exception {
        // The enemy stands at z 30 and the recruits at z 18 and 24, twelve and six blocks away;
        // the short wait gives targeting time to run before the probe.
        String out = LauncherRun.run("give steves_army:enemy_soldier_spawn_egg", "use 0 -61 30",
                "give steves_army:recruit", "use 0 -61 18", "give steves_army:recruit", "use 0 -61 24",
                "wait 10", "/aicombat_probe targets").output;
        // Only a line with the enemy prefix matches, and the second group is the z of its target.
        Matcher m = Pattern.compile("\\[probe] enemy at \\S+ \\S+ targets (\\S+) (\\S+)").matcher(out);
        assertTrue(m.find(), out);
        // The soldier spawned 6 blocks from the enemy, not the one 12 blocks away.
        assertTrue(Math.abs(Double.parseDouble(m.group(2)) - 24.5) < 2.0, out);
    }

    /** With the gun mod, soldiers armed through their inventory menu trade fire with an egg's enemy until the ATTACK ends. */
    @Test
    void armedSoldiersAndAnEnemyTradeFireThroughTheGunModUntilTheAttackEnds() throws Exception {
        List<String> lines = new ArrayList<>(List.of("give steves_army:recruit 3", "use 1 -61 1", "use 2 -61 1", "use 3 -61 1"));
        // With the client running, ids 3 to 5 are the three recruits. For each, the gun is moved
        // from the hotbar slot at (248, 275) into the slot at (248, 185), then 60 rounds are
        // shift-clicked in before escape closes the screen.
        for (int id = 3; id <= 5; id++) {
            lines.addAll(List.of("give tacz:modern_kinetic_gun 1 tacz:ak47", "interact " + id, "mouse 248 275", "click",
                    "mouse 248 185", "click", "wait 1", "give tacz:ammo 60 tacz:762x39", "mouse 248 275",
                    "key left_shift down", "click", "key left_shift up", "wait 1", "key escape"));
        }
        // Holding v while pointing at (320, 260) picks from the ping wheel; the checks below start
        // from the ATTACK order this is expected to issue.
        lines.addAll(List.of("give steves_army:enemy_soldier_spawn_egg", "use 2 -61 72", "wait 20", "look 2.5 -61 72.5",
                "key v down", "mouse 320 260", "wait 1", "key v up"));
        // Six probes 80 ticks apart give the fight 480 ticks.
        for (int i = 0; i < 6; i++) lines.addAll(List.of("wait 80", "/combat_probe state"));
        lines.add("entities");
        String out = LauncherRun.run(List.of("--client", "--tacz"), lines.toArray(String[]::new)).output;
        // With no ATTACK line, indexOf gives -1 and substring throws, so the test fails.
        String attack = out.substring(out.indexOf("[chat] Order ATTACK (All): 3 soldiers"));
        assertTrue(attack.contains("[chat] [Squad] Area secured.") || attack.contains("[chat] [Squad] Attack stalled"), out);
        // Only the last state block is checked, so an enemy that was alive at an earlier probe
        // does not fail the test.
        assertFalse(out.substring(out.lastIndexOf("[probe] state")).contains("steves_army:enemy_soldier"), out);
        // The enemy's loaded AK-47 fired; a soldier's unloaded one was reloaded from its 60 rounds and fired.
        assertTrue(Pattern.compile("enemy at .* rounds ([0-9]|[12][0-9])\\+0").matcher(attack).find(), out);
        // Both patterns require fewer than 30 loaded rounds, showing at least one shot; the
        // soldier's +30 means 30 of its 60 are still in reserve.
        assertTrue(Pattern.compile("soldier at .* rounds ([0-9]|[12][0-9])\\+30").matcher(attack).find(), out);
    }

    @Test
    void supportSoldierResuppliesAndRevivesItsSquad() throws Exception {
        passes("support_duty_base,support_revive_10,support_duty_two_supports", 3);
    }
}
