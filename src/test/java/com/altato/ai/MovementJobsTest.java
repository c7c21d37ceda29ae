/*
 * Checks that soldiers walk to GO_TO points and are rescued from pits only when commanded, by
 * running sim scenarios and reading the SIM COMPLETE summary. It also checks that a garrison
 * returns to its defend position, using /aimove_probe to spawn it, shove it and report where it
 * is, and parsing each report into a position and the centre of the defend block.
 */
package com.altato.ai;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altato.LauncherRun;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Movement: GO_TO, the defend position and the pit rescue, through the launcher. */
class MovementJobsTest {

    private static String sim(String scenarios) throws Exception {
        return LauncherRun.run(List.of("-Dsim.autorun=true", "-Dsim.scenario=" + scenarios)).output;
    }

    @Test
    void soldierGivenGoToWalksTowardThePoint() throws Exception {
        String out = sim("movement_traverse_progress");
        assertTrue(out.contains("SIM COMPLETE — 1 pass, 0 xfail, 0 fail"), out);
    }

    @Test
    void commandedSoldierIsRescuedFromAPitAndAnIdleOneIsNot() throws Exception {
        String out = sim("recovery_commanded_pit,recovery_idle_pit");
        // The HoleRescue line shows that a rescue ran; with both passes, the commanded soldier was
        // rescued and the idle one was left alone.
        assertTrue(out.contains("[HoleRescue] Soldier"), out);
        assertTrue(out.contains("SIM COMPLETE — 2 pass, 0 xfail, 0 fail"), out);
    }

    @Test
    void garrisonPushedOffItsDefendPositionWalksBack() throws Exception {
        String out = LauncherRun.run("/aimove_probe garrison", "wait 20", "/aimove_probe where", "/aimove_probe shove",
                "wait 5", "/aimove_probe where", "wait 300", "/aimove_probe where").output;
        // One line per "where": spawned, pushed, after 300 ticks.
        List<double[]> seen = new ArrayList<>();
        Matcher m = Pattern.compile("\\[probe] garrison at (\\S+) (\\S+) defends (-?\\d+) (-?\\d+)").matcher(out);
        while (m.find()) {
            seen.add(new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)),
                    Integer.parseInt(m.group(3)) + 0.5, Integer.parseInt(m.group(4)) + 0.5});
        }
        assertTrue(seen.size() == 3, out);
        double[] spawned = seen.get(0), pushed = seen.get(1), later = seen.get(2);
        assertTrue(Math.hypot(spawned[0] - spawned[2], spawned[1] - spawned[3]) < 0.5, out);
        // The shove moves the garrison 6 blocks east, so more than 5 blocks off its post shows the
        // push took hold before the return is measured.
        assertTrue(Math.hypot(pushed[0] - pushed[2], pushed[1] - pushed[3]) > 5.0, out);
        // After 300 more ticks it must be back within one block of the post.
        assertTrue(Math.hypot(later[0] - later[2], later[1] - later[3]) <= 1.0, out);
    }
}
