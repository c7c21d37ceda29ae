/*
 * Runs the launcher with "--curios" and scripted player lines, then checks the printed probe, chat
 * and menu lines for the soldier's Curios slots, its menu layout, death drops governed by the
 * config options, the warnings when Curios is untested or breaks, the render layer's self-disable
 * on error, and the MISSING state when "--curios" is absent. Each test starts its own launcher
 * run, so nothing carries over between tests.
 */
package com.altato.curios;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altato.LauncherRun;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The soldiers' Curios accessories, through the launcher with the stand-in Curios API. */
class CuriosJobsTest {
    /**
     * Each kills every living friendly or enemy soldier in one command, so no soldier from an
     * earlier drop round is left for the next "/curios_probe equip" to equip again.
     */
    private static final String KILL = "/kill @e[type=steves_army:soldier]", KILL_ENEMY = "/kill @e[type=steves_army:enemy_soldier]";
    /**
     * The untested-Curios chat warning, translation key followed by its arguments; one test
     * expects it exactly once, and the tested-version test expects no steves_army.curios chat at
     * all.
     */
    private static final String UNTESTED = "[chat] steves_army.curios.untested[5.4.0+1.20.1, 5.14.1+1.20.1, untested]";

    /**
     * Split with limit -1 keeps trailing empty pieces, so a match at the very end still counts: "a
     * x a" split on "a" gives three pieces, count 2. Pattern.quote keeps "[", "." and "+" literal.
     */
    private static int count(String out, String line) {
        return out.split(java.util.regex.Pattern.quote(line), -1).length - 1;
    }

    /**
     * "interact 2" opens soldier 2's menu as its owner, which prints the [menu] line of container
     * sizes; "/curios_probe menu" builds the same menu directly and puts a ring into ring#1.
     */
    @Test
    void soldierGetsAnExtraRingSlotAndItsMenuShowsTheCuriosSlots() throws Exception {
        String out = LauncherRun.run(List.of("--curios"), "give steves_army:recruit", "use 3 -61 8",
                "/curios_probe describe", "/curios_probe menu", "interact 2").output;
        assertTrue(out.contains("[probe] 2 [head#0 curios:slot/empty_head_slot, head#0c curios:slot/empty_head_slot, "
                + "necklace#0 curios:slot/empty_necklace_slot, back#0 curios:slot/empty_back_slot, back#0c curios:slot/empty_back_slot, "
                + "hands#0 curios:slot/empty_hands_slot, ring#0 curios:slot/empty_ring_slot, ring#1 curios:slot/empty_ring_slot, "
                + "belt#0 curios:slot/empty_belt_slot, charm#0 curios:slot/empty_charm_slot, curio#0 curios:slot/empty_curio_slot]"), out);
        // 26 soldier slots, 11 Curios slots, 36 player slots; only a curio fits, and equipping it calls its hook.
        assertTrue(out.contains("[probe] menu 73 slots; ring#1 takes ring true, stick false"), out);
        // Printed by Ring.onEquipFromUse, so placing through the menu slot reaches the curio's
        // hook.
        assertTrue(out.contains("[probe] equipped ring#1 on 2"), out);
        // Slot 0 stays air and slot 1 holds the ring, so menu slot ring#1 maps to index 1 of the
        // soldier's ring handler.
        assertTrue(out.contains("[probe] ring stacks [0 air, 1 ring]"), out);
        assertTrue(out.contains("[menu] entity.steves_army.soldier: {SoldierInventory=26, SimpleContainer=11, Inventory=36}"), out);
    }

    /**
     * Three friendly rounds, then two enemy rounds, each spawned at its own spot. Ground rings are
     * never cleared, so the expected counts are cumulative: 0, 0, then 1 when both friendly
     * options are on, still 1 with the enemy option off, then 2. substring(28) strips the
     * 28-character "[probe] rings on the ground " prefix.
     */
    @Test
    void curiosDropOnDeathOnlyWhenBothOptionsOfTheSoldiersSideAreOn() throws Exception {
        String out = LauncherRun.run(List.of("--curios"), "give steves_army:recruit 3",
                "/curios_probe set dropCurios false", "use 3 -61 8", "/curios_probe equip", KILL, "wait 30", "/curios_probe rings",
                "/curios_probe set dropCurios true", "/curios_probe set deathDrops false", "use 7 -61 8", "/curios_probe equip", KILL, "wait 30", "/curios_probe rings",
                "/curios_probe set deathDrops true", "use 11 -61 8", "/curios_probe equip", KILL, "wait 30", "/curios_probe rings",
                "give steves_army:enemy_soldier_spawn_egg 2", "/curios_probe set enemyDropCurios false", "use 15 -61 8", "/curios_probe equip", KILL_ENEMY, "wait 30", "/curios_probe rings",
                "/curios_probe set enemyDropCurios true", "use 19 -61 8", "/curios_probe equip", KILL_ENEMY, "wait 30", "/curios_probe rings").output;
        // Friendly: curios off, death drops off, both on; enemy: its curios option off, then on.
        assertEquals(List.of("0", "0", "1", "1", "2"), out.lines().filter(l -> l.startsWith("[probe] rings on the ground "))
                .map(l -> l.substring(28)).toList(), out);
    }

    /**
     * Over 400 ticks the untested warning must appear once, not once per check. "/curios_probe
     * break" forces a slot for a descriptor the soldier lacks, and the disable notice names the
     * NullPointerException from slot creation.
     */
    @Test
    void playerIsWarnedOnceWhenCuriosIsUntestedAndToldWhenItIsDisabled() throws Exception {
        String out = LauncherRun.run(List.of("--curios"), "give steves_army:recruit", "use 3 -61 8", "wait 200",
                "/curios_probe break", "wait 200", "/curios_probe state").output;
        assertEquals(1, count(out, UNTESTED), out);
        assertEquals(1, count(out, "[chat] steves_army.curios.disabled[5.4.0+1.20.1, 5.14.1+1.20.1, slot creation: NullPointerException]"), out);
        assertTrue(out.contains("[probe] state BROKEN available false"), out);
    }

    /**
     * Two separate client runs: the first renderer prints a draw line; the second throws on every
     * draw, yet across 40 ticks the disable notice appears exactly once.
     */
    @Test
    void curiosLayerRendersOnTheSoldierAndDisablesItselfOnARenderError() throws Exception {
        String out = LauncherRun.run(List.of("--curios", "--client"), "give steves_army:recruit", "use 3 -61 8",
                "/curios_probe equip", "/curios_probe render ok", "wait 5").output;
        assertTrue(out.contains("[probe] render 1 ring ring#0 on "), out);
        String failing = LauncherRun.run(List.of("--curios", "--client"), "give steves_army:recruit", "use 3 -61 8",
                "/curios_probe equip", "/curios_probe render fail", "wait 40").output;
        assertEquals(1, count(failing, "[chat] Soldier curios rendering is disabled after an error: IllegalStateException"), failing);
    }

    /**
     * The version property makes Curios report a tested version, so no chat appears. The second
     * run has no "--curios": describe gives an empty slot list and the menu has no 11-slot
     * container.
     */
    @Test
    void testedCuriosIsSilentAndWithoutCuriosTheIntegrationIsOff() throws Exception {
        String tested = LauncherRun.run(List.of("--curios", "-Dstandin.curios.version=5.14.1+1.20.1"), "wait 100", "/curios_probe state").output;
        assertTrue(tested.contains("[probe] state OK available true"), tested);
        assertFalse(tested.contains("[chat] steves_army.curios"), tested);
        String out = LauncherRun.run("give steves_army:recruit", "use 3 -61 8", "wait 100", "/curios_probe state",
                "/curios_probe describe", "interact 2").output;
        assertTrue(out.contains("[probe] state MISSING available false"), out);
        assertTrue(out.contains("[probe] 2 []"), out);
        assertTrue(out.contains("[menu] entity.steves_army.soldier: {SoldierInventory=26, Inventory=36}"), out);
        assertFalse(out.contains("[chat] steves_army.curios"), out);
    }
}
