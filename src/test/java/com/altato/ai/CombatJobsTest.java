package com.altato.ai;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altato.LauncherRun;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Issue 5, cover and combat: taking cover, firing and peeking, enemy targeting, support duties. */
class CombatJobsTest {

    private static String sim(String scenarios) throws Exception {
        return LauncherRun.run(List.of("-Dsim.autorun=true", "-Dsim.scenario=" + scenarios)).output;
    }

    private static void passes(String scenarios, int count) throws Exception {
        String out = sim(scenarios);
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
        String out = LauncherRun.run("give steves_army:enemy_soldier_spawn_egg", "use 0 -61 30",
                "give steves_army:recruit", "use 0 -61 18", "give steves_army:recruit", "use 0 -61 24",
                "wait 10", "/aicombat_probe targets").output;
        Matcher m = Pattern.compile("\\[probe] enemy at \\S+ \\S+ targets (\\S+) (\\S+)").matcher(out);
        assertTrue(m.find(), out);
        // The soldier spawned 6 blocks from the enemy, not the one 12 blocks away.
        assertTrue(Math.abs(Double.parseDouble(m.group(2)) - 24.5) < 2.0, out);
    }

    @Test
    void supportSoldierResuppliesAndRevivesItsSquad() throws Exception {
        passes("support_duty_base,support_revive_10,support_duty_two_supports", 3);
    }
}
