/*
 * Runs the mod in the launcher's client mode and checks the text printed for rendered frames:
 * entity renderers and vertex counts, HUD and wheel text, screens, GUI item positions and chat
 * orders. The run helpers join all arguments and split them on newlines, so snippets of several
 * lines such as RECRUIT mix with single lines. An optional map of files is passed to the launcher,
 * here the client config that sets the wheel interaction mode. Every run fails if the output
 * contains "[error]". Several tests split the output on an input marker such as "[key] j" or
 * "[click] left press", so each part holds only what was printed after that input.
 */
package com.altato.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altato.LauncherRun;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The client's jobs, each run through the launcher's --client mode and checked in its frames. */
class ClientJobsTest {
    private static final List<String> CLIENT = List.of("--client");
    /**
     * Gives one recruit and uses it on block (2, -61, 2); callers move it to another block with
     * replace.
     */
    private static final String RECRUIT = "give steves_army:recruit\nuse 2 -61 2";

    private static String run(String... lines) throws Exception {
        return run(Map.of(), lines);
    }

    private static String run(Map<String, String> files, String... lines) throws Exception {
        // Joining and then splitting turns each argument that holds several lines into separate
        // launcher lines.
        String out = LauncherRun.run(files, CLIENT, String.join("\n", lines).split("\n")).output;
        assertFalse(out.contains("[error]"), out);
        return out;
    }

    @Test
    void soldierEnemyAndTargetAreRenderedThroughTheirRenderers() throws Exception {
        String out = run(RECRUIT, "give steves_army:target_spawn_egg", "use 0 -61 4",
                "give steves_army:enemy_soldier_spawn_egg", "use -3 -61 5", "wait 10", "frame");
        // (?s) lets .* cross newlines; the vertex counts fix each model's geometry, so changing a
        // model means changing these numbers.
        assertTrue(out.matches("(?s).*entity steves_army:soldier #\\d+ .* by SoldierRenderer: 384 vertices.*"), out);
        assertTrue(out.matches("(?s).*entity steves_army:enemy_soldier #\\d+ .* by EnemySoldierRenderer: 384 vertices.*"), out);
        assertTrue(out.matches("(?s).*entity steves_army:target #\\d+ .* by TargetRenderer: 168 vertices.*"), out);
    }

    @Test
    void fireTeamHudShowsTheTeamAndTheSuppressionOverlayToggles() throws Exception {
        String out = run(RECRUIT, "wait 30", "frame", "key j", "wait 30", "frame", "key j", "frame");
        assertTrue(out.contains("text \"Fire Teams\"") && out.contains("text \"A  1 alive\"")
                && out.contains("text \"Idle\"") && out.contains("text \"Suppression 0%\""), out);
        // Splitting on the j key gives three parts: before the first press, between the presses,
        // and after the second; ALPHA 0 must appear only in the middle part, so j turns the
        // overlay on and then off.
        String[] frames = out.split("\\[key\\] j");
        assertFalse(frames[0].contains("ALPHA 0"), out);
        assertTrue(frames[1].contains("text \"ALPHA 0") && !frames[2].contains("ALPHA 0"), out);
    }

    @Test
    void pingWheelSendsGoToAndTheSoldierWalksThere() throws Exception {
        String out = run(RECRUIT, "wait 5", "look 0.5 -61 10", "key v down", "mouse 320 100", "wait 1", "frame",
                "key v up", "wait 100", "entities");
        assertTrue(out.contains("text \"Orders\"") && out.contains("text \"Go to\" at") && out.contains("#ffffffff"), out);
        assertTrue(out.contains("[chat] Order GO_TO (All): 1 soldiers"), out);
        // Searching after the last v key line takes the position from the listing printed after
        // the walk.
        Matcher at = Pattern.compile("steves_army:soldier (\\S+) (\\S+) (\\S+)").matcher(out.substring(out.lastIndexOf("[key] v")));
        assertTrue(at.find(), out);
        // Squared distance is compared with 3 squared to avoid a square root; e.g. a soldier at
        // (1.5, 8.0) gives 1 + 2.25 = 3.25, which is below 9.
        double dx = Double.parseDouble(at.group(1)) - 0.5, dz = Double.parseDouble(at.group(3)) - 6.5;
        assertTrue(dx * dx + dz * dz < 3 * 3, "soldier did not reach the pinged block: " + at.group());
    }

    @Test
    void escapeClosesAClickModeWheelAndTheOtherWheelsWork() throws Exception {
        // In CLICK mode the v wheel stays open after the key until a sector is clicked or escape
        // is pressed.
        String out = run(Map.of("config/steves_army-client.toml", "[wheels]\nwheelInteractionMode = \"CLICK\"\n"),
                RECRUIT, "key v", "frame", "key escape", "frame", "key escape", "frame", "key escape",
                "key n", "mouse 420 180", "click left", "key b", "mouse 420 180", "click left", "wait 2",
                "key v", "scroll -1", "frame");
        // Escape splits the output into four parts: the open wheel, the state with no screen, the
        // pause screen, and the part holding the n and b wheel picks and the scrolled v wheel.
        String[] parts = out.split("\\[key\\] escape");
        assertTrue(parts[0].contains("text \"Click a sector to choose it\""), out);
        assertTrue(parts[1].contains("screen none") && !parts[1].contains("Click a sector"), out);
        assertTrue(parts[2].contains("screen PauseScreen"), out);
        assertTrue(out.contains("[chat] Orders go to: Alpha"), out);
        assertTrue(out.contains("[chat] Squad FOLLOW (Alpha): 1 soldiers"), out);
        // After scrolling, the v wheel shows page 2 of 2, with its vehicle entries.
        for (String text : new String[] {"Vehicle", "Mount", "Dismount", "Drive", "Follow", "< 2/2 >", "[A]"}) {
            assertTrue(parts[3].contains("text \"" + text + "\""), text + "\n" + out);
        }
    }

    @Test
    void theTeamPickedInTheFireTeamWheelIsTheTeamNewRecruitsJoin() throws Exception {
        // Each snippet opens the fire-team wheel and clicks one sector; a recruit placed after a
        // pick should join that team, giving one soldier each in A, B and C.
        String bravo = "key n\nmouse 360 250\nclick left", charlie = "key n\nmouse 280 250\nclick left";
        String out = run(Map.of("config/steves_army-client.toml", "[wheels]\nwheelInteractionMode = \"CLICK\"\n"),
                RECRUIT, bravo, RECRUIT.replace(" 2 -61", " 4 -61"), charlie, RECRUIT.replace(" 2 -61", " 6 -61"),
                "wait 30", "frame", bravo, "look 0.5 -61 10", "key v", "mouse 320 100", "click left", "wait 2");
        assertTrue(out.contains("text \"A  1 alive\"") && out.contains("text \"B  1 alive\"") && out.contains("text \"C  1 alive\""), out);
        // Picking Bravo again just before the ping sends the GO_TO to Bravo only.
        assertTrue(out.contains("[chat] Order GO_TO (Bravo): 1 soldiers"), out);
    }

    @Test
    void debugViewsDrawTheirLabelsAndTheSpeedHudShowsTheAimedSoldier() throws Exception {
        String out = run("/altato_debug render fov", "/altato_debug render dangermap", "/altato_debug render speed",
                "/altato_debug render cover", RECRUIT, "give steves_army:enemy_soldier_spawn_egg", "use -3 -61 12",
                "look 2.5 -59 2.5", "wait 40", "frame", "/altato_debug render support",
                "/altato_sim run support_duty_bystander", "wait 20", "tp 13 101 18", "look 13 101 24", "wait 40", "frame");
        // Each assertion matches output from one enabled debug view; the support view is checked
        // only after the bystander scenario has run and the player has been moved to face it.
        assertTrue(out.contains("drawn") && out.matches("(?s).*triangle_fan=\\d+.*"), out);
        assertTrue(out.contains("label \"dangermap: sent") && out.contains("label \"threat w="), out);
        assertTrue(out.contains("text \"MOVEMENT SPEED DEBUG") && out.matches("(?s).*text \"Soldier  #\\d+\".*"), out);
        assertTrue(out.contains("label \"RIFLEMAN "), out);
        assertTrue(out.contains("label \"phase: "), out);
    }

    @Test
    void interactingWithYourSoldierOpensItsInventoryScreen() throws Exception {
        String out = run(RECRUIT, "wait 2", "entities");
        // This first run serves only to learn the soldier's entity id; the second run repeats the
        // same steps and relies on the soldier getting the same id again.
        Matcher id = Pattern.compile("\\n(\\d+) \\S+ steves_army:soldier").matcher(out);
        assertTrue(id.find(), out);
        out = run(RECRUIT, "wait 2", "interact " + id.group(1), "frame");
        assertTrue(out.contains("[client] screen SoldierInventoryScreen"), out);
        assertTrue(out.contains("screen SoldierInventoryScreen \"Soldier\"") && out.contains("text \"Soldier\" at 240 75"), out);
    }

    @Test
    void clicksInTheSoldierInventoryPutAnItemInItsPrimaryWeaponSlotAndShiftClickTakesItBack() throws Exception {
        // With the client, the soldier is entity 3; Dev's first hotbar slot is at 240 267, the soldier's primary weapon slot at 240 177.
        // The carried stack is drawn under the mouse.
        String out = run(RECRUIT, "give minecraft:stick", "interact 3", "mouse 250 277", "click", "frame", "mouse 250 187", "click",
                "wait 2", "frame", "key left_shift down", "click", "key left_shift up", "wait 2", "frame");
        // Splitting on left presses gives three parts. After the pickup, the stick is drawn 8
        // pixels up and left of the mouse at (250, 277) and the hotbar slot is empty. After the
        // drop it sits in the weapon slot and is rendered in the soldier's right hand. After the
        // shift-click it lies in the player slot at (384, 267).
        String[] frames = out.split("\\[click] left press");
        assertTrue(frames[1].contains("gui item minecraft:stick at 242 269") && !frames[1].contains("at 240 267")
                && !frames[1].contains("third_person"), out);
        assertTrue(frames[2].contains("gui item minecraft:stick at 240 177") && frames[2].contains("item minecraft:stick third_person_right_hand")
                && !frames[2].contains("at 240 267"), out);
        assertTrue(frames[3].contains("gui item minecraft:stick at 384 267") && !frames[3].contains("third_person"), out);
    }
}
