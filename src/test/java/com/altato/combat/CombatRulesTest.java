package com.altato.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altato.LauncherRun;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Combat and cover, through the launcher: soldiers recruited and an enemy spawned as a
 * player does it, walls built and a gun backend armed through CombatProbeCommand (the stand-in host
 * has no blocks to place and no gun mod), what the soldiers do read from "/combat_probe state".
 */
class CombatRulesTest {

    /** One "/combat_probe state" line. */
    private record Soldier(int id, String kind, double x, double z, String state, String cover, String targetCover,
                           double suppression, boolean pinned, String target, String gate, int shots) {
        boolean docked() {
            return state.equals("IN_COVER") || state.equals("SUPPRESSED_IN_COVER");
        }
    }

    private static final Pattern STATE = Pattern.compile("\\[probe] (\\d+) (\\w+) at (\\S+) (\\S+) cover (\\w+) (\\S+) target-cover (\\S+)"
            + " suppression (\\S+) pinned (\\w+) targets (\\w+) gate (\\w+) shots (\\d+)");

    /** The soldiers of each "/combat_probe state" in order. */
    private static List<List<Soldier>> states(String out) {
        List<List<Soldier>> states = new ArrayList<>();
        for (String line : out.lines().toList()) {
            if (line.equals("[probe] state")) states.add(new ArrayList<>());
            Matcher m = STATE.matcher(line);
            if (!m.find()) continue;
            states.get(states.size() - 1).add(new Soldier(Integer.parseInt(m.group(1)), m.group(2), Double.parseDouble(m.group(3)),
                    Double.parseDouble(m.group(4)), m.group(5), m.group(6), m.group(7), Double.parseDouble(m.group(8)),
                    Boolean.parseBoolean(m.group(9)), m.group(10), m.group(11), Integer.parseInt(m.group(12))));
        }
        return states;
    }

    private static Soldier soldier(List<Soldier> state, int id) {
        return state.stream().filter(s -> s.id() == id).findFirst().orElseThrow(() -> new AssertionError("no soldier " + id + " in " + state));
    }

    private static List<String> repeat(int times, String... lines) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < times; i++) out.addAll(List.of(lines));
        return out;
    }

    private static String run(List<String> lines) throws Exception {
        return LauncherRun.run(lines.toArray(String[]::new)).output;
    }

    /** One stone block at (0, -60, 20); soldiers 2 and 3 south of it, an armed enemy (4) 14 blocks north. */
    private static final List<String> LONE_BLOCK = List.of("/combat_probe fill stone 0 -60 20 0 -60 20", "/combat_probe gun",
            "give steves_army:recruit", "use 0 -61 17", "give steves_army:recruit", "use 1 -61 16",
            "give steves_army:enemy_soldier_spawn_egg", "use 0 -61 34");
    private static final String LONE_BLOCK_SLOT = "0,-60,19";

    @Test
    void soldiersUnderFireTakeCoverFacingTheEnemyAndNeverShareACoverBlock() throws Exception {
        List<String> lines = new ArrayList<>(LONE_BLOCK);
        lines.addAll(repeat(5, "wait 20", "/combat_probe state"));
        String out = run(lines);
        List<List<Soldier>> states = states(out);
        assertEquals(5, states.size(), out);
        // The only slot the block offers against a threat to the north is the one south of it.
        assertTrue(states.stream().anyMatch(state -> state.stream().anyMatch(s -> s.docked() && s.cover().equals(LONE_BLOCK_SLOT))), out);
        for (List<Soldier> state : states) {
            Soldier first = soldier(state, 2), second = soldier(state, 3);
            // The block's other sides face away from the threat: no soldier claims them.
            for (Soldier s : List.of(first, second)) {
                assertTrue(List.of("none", LONE_BLOCK_SLOT).containsAll(List.of(s.cover(), s.targetCover())), out);
            }
            for (Soldier[] pair : new Soldier[][] {{first, second}, {second, first}}) {
                if (pair[0].cover().equals("none")) continue;
                assertFalse(pair[0].cover().equals(pair[1].cover()) || pair[0].cover().equals(pair[1].targetCover()), out);
            }
        }
    }

    @Test
    void coverOfASoldierThatDiesPassesToTheNextAndItsPinLiftsOnceTheFireStops() throws Exception {
        List<String> lines = new ArrayList<>(LONE_BLOCK);
        lines.addAll(List.of("wait 70", "/combat_probe state", "/combat_probe kill 2", "wait 90", "/combat_probe state",
                "/combat_probe hold 3", "/combat_probe still 4", "wait 130", "/combat_probe state"));
        String out = run(lines);
        List<List<Soldier>> states = states(out);
        assertEquals(3, states.size(), out);
        Soldier holder = soldier(states.get(0), 2), other = soldier(states.get(0), 3);
        assertTrue(holder.docked() && holder.cover().equals(LONE_BLOCK_SLOT) && holder.pinned(), out);
        assertFalse(other.cover().equals(LONE_BLOCK_SLOT), out);
        // With its holder dead the slot is free: the other soldier, pinned in the open, takes it.
        Soldier taken = soldier(states.get(1), 3);
        assertTrue(taken.docked() && taken.cover().equals(LONE_BLOCK_SLOT), out);
        assertTrue(states.get(1).stream().noneMatch(s -> s.id() == 2), out);
        // Holding, with the enemy no longer firing: suppression decays, the pin lifts and the soldier stays in cover.
        Soldier quiet = soldier(states.get(2), 3);
        assertEquals("IN_COVER", quiet.state(), out);
        assertEquals(LONE_BLOCK_SLOT, quiet.cover(), out);
        assertTrue(!quiet.pinned() && quiet.suppression() < 0.3, out);
    }

    /** An enemy (2) at (1.5, 32.5), soldier 3 at (0.5, 20.5) and soldier 4 at (0.5, 14.5), all held still, guns armed. */
    private static final List<String> RANGE = List.of("/combat_probe gun", "give steves_army:enemy_soldier_spawn_egg", "use 1 -61 32",
            "/combat_probe still 2", "give steves_army:recruit", "use 0 -61 20", "give steves_army:recruit", "use 0 -61 14",
            "/combat_probe still 3", "/combat_probe still 4");
    /** Shots of soldier 4 and of the enemy strike the ground a block beside soldier 3. */
    private static final String[] FRIEND_NEAR_MISS = {"/combat_probe shoot 4 1.5 -60 20.5", "wait 3"};
    private static final String[] ENEMY_NEAR_MISS = {"/combat_probe shoot 2 1.5 -60 20.5", "wait 3"};

    @Test
    void nearMissesFromAnEnemySuppressAndPinASoldierAndOnesFromAFriendDoNot() throws Exception {
        List<String> lines = new ArrayList<>(RANGE);
        lines.addAll(repeat(8, FRIEND_NEAR_MISS));
        lines.add("/combat_probe state");
        lines.addAll(repeat(8, ENEMY_NEAR_MISS));
        lines.add("/combat_probe state");
        String out = run(lines);
        assertEquals(16, out.split("\\[probe] shot SUCCESS", -1).length - 1, out);
        List<List<Soldier>> states = states(out);
        Soldier afterFriend = soldier(states.get(0), 3), afterEnemy = soldier(states.get(1), 3);
        assertTrue(afterFriend.suppression() == 0.0 && !afterFriend.pinned(), out);
        assertTrue(afterEnemy.suppression() >= 0.7 && afterEnemy.pinned(), out);
    }

    @Test
    void suppressionNeedsBulletsWithinReachAndRepeatedNearMissesAndFadesAfterTheFireStops() throws Exception {
        List<String> lines = new ArrayList<>(RANGE);
        // Strikes 7 blocks east of the soldier: beyond the 4 blocks at which a bullet still presses.
        lines.addAll(repeat(4, "/combat_probe shoot 2 7.5 -60 20.5", "wait 3"));
        lines.add("/combat_probe state");
        lines.addAll(List.of(ENEMY_NEAR_MISS));
        lines.add("/combat_probe state");
        lines.addAll(repeat(7, ENEMY_NEAR_MISS));
        lines.addAll(List.of("/combat_probe state", "wait 120", "/combat_probe state"));
        String out = run(lines);
        List<List<Soldier>> states = states(out);
        assertEquals(4, states.size(), out);
        Soldier far = soldier(states.get(0), 3), one = soldier(states.get(1), 3), many = soldier(states.get(2), 3),
                later = soldier(states.get(3), 3);
        assertEquals(0.0, far.suppression(), out);
        // One near miss presses, but below the suppressed level (0.3) and far from a pin.
        assertTrue(one.suppression() > 0.0 && one.suppression() < 0.3 && !one.pinned(), out);
        assertTrue(many.suppression() >= 0.7 && many.pinned(), out);
        // Six quiet seconds: the level has fallen below the suppressed level and the pin has lifted.
        assertTrue(later.suppression() < 0.3 && !later.pinned(), out);
    }

    @Test
    void soldierHoldsFireWhileItsOwnerStandsInTheLaneAndFiresOnceTheLaneIsClearOrTheOwnerStandsBehindIt() throws Exception {
        // Enemy 2 held still at (0.5, 34.5); soldier 3 holds at (0.5, 20.5); the player steps between them, then aside,
        // then close behind the soldier, within reach of its eye but behind the half-block muzzle clearance.
        String out = LauncherRun.run("/combat_probe gun", "give steves_army:enemy_soldier_spawn_egg", "use 0 -61 34", "/combat_probe still 2",
                "give steves_army:recruit", "use 0 -61 20", "/combat_probe hold 3", "tp 0.5 -60 27.5", "wait 40", "/combat_probe state",
                "tp 6.5 -60 27.5", "wait 30", "/combat_probe state", "tp 0.5 -60 19.88", "wait 30", "/combat_probe state").output;
        List<List<Soldier>> states = states(out);
        Soldier blocked = soldier(states.get(0), 3), clear = soldier(states.get(1), 3), behind = soldier(states.get(2), 3);
        assertEquals("2", blocked.target(), out);
        assertEquals("FF_BLOCK", blocked.gate(), out);
        assertEquals(0, blocked.shots(), out);
        assertTrue(clear.shots() > 0, out);
        assertTrue(behind.shots() > clear.shots(), out);
    }

    @Test
    void soldierBehindAWallDoesNotSeeTheEnemyAndOneInTheOpenSeesAndTargetsIt() throws Exception {
        // A wall at z 27 stands between the enemy (4, held still) at z 30 and soldier 2 at z 24; soldier 3 at x 12 has a clear view.
        String out = LauncherRun.run("/combat_probe fill stone -2 -60 27 2 -58 27", "give steves_army:recruit", "use 0 -61 24",
                "give steves_army:recruit", "use 12 -61 24", "give steves_army:enemy_soldier_spawn_egg", "use 0 -61 30", "/combat_probe still 4", "wait 10",
                "/combat_probe sight 2 4", "/combat_probe sight 3 4", "/combat_probe state", "/combat_probe shoot 3 0.5 -59 30.5").output;
        assertTrue(out.contains("[probe] sight 2 4 false aim NONE"), out);
        assertTrue(out.contains("[probe] sight 3 4 true aim TORSO"), out);
        List<Soldier> state = states(out).get(0);
        assertEquals("none", soldier(state, 2).target(), out);
        assertEquals("4", soldier(state, 3).target(), out);
        // No gun mod is loaded and the sim's backend is not armed: the default gun backend cannot fire.
        assertTrue(out.contains("[probe] shot NOT_GUN"), out);
    }

    @Test
    void wallBuiltThisTickHidesATargetAtOnceAndAChestHighWallLeavesItsHeadToAimAt() throws Exception {
        // Soldier 2 and enemy 3 stand on slabs ten blocks apart, eye to eye; walls go up and down at z 29 between them.
        String out = LauncherRun.run("/combat_probe fill slab 0 -60 20 0 -60 20", "/combat_probe fill slab -1 -60 30 1 -60 31",
                "give steves_army:recruit", "use 0 -60 20", "give steves_army:enemy_soldier_spawn_egg", "use 0 -60 30", "wait 6",
                "/combat_probe still 2", "/combat_probe still 3", "/combat_probe sight 2 3",
                "/combat_probe fill stone -1 -60 29 1 -59 29", "/combat_probe sight 2 3",
                "/combat_probe fill stone -1 -60 29 1 -57 29", "/combat_probe sight 2 3",
                "/combat_probe fill air -1 -60 29 1 -57 29", "/combat_probe sight 2 3").output;
        List<String> sights = out.lines().filter(l -> l.startsWith("[probe] sight")).toList();
        assertEquals(List.of("[probe] sight 2 3 true aim TORSO", "[probe] sight 2 3 true aim HEAD",
                "[probe] sight 2 3 false aim NONE", "[probe] sight 2 3 true aim TORSO"), sights, out);
    }

    @Test
    void simScenariosOnLanesFriendOrFoeSuppressionSpreadAndFiringPositionsPass() throws Exception {
        // Fast lane check equals the full trace; PvE and friendly relations raise no suppression; the hip-fire
        // spread holds a shot past a friend beside the lane; a wall behind a gunner is no firing position.
        String out = LauncherRun.run(List.of("-Dsim.autorun=true", "-Dsim.scenario=firing_lane_exact_parity,fof_pve_policy,"
                + "movement_hip_spread_blocks_lateral_friendly,directional_cover_rejects_wrong_side")).output;
        assertTrue(out.contains("SIM COMPLETE — 4 pass, 0 xfail, 0 fail"), out);
    }
}
