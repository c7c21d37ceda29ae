/*
 * Checks that each sync packet and debug view reaches its client-side store, all within one
 * launcher run. Each script first runs /sync_probe client, after which packets the server sends
 * are passed to the channel's client handlers, and later runs /sync_probe show to print every
 * store as a "[probe] NAME ..." line. recruitTwo puts that switch and two recruits in front of
 * each script. last picks the newest value of one probe line, and tests cut the output at a toggle
 * message to compare the state before and after. Each debug view is toggled on and then off by
 * repeating the same /altato_debug render command.
 */
package com.altato.sync;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altato.LauncherRun;
import com.altato.client.ClientCoverStateDebugData;
import com.altato.client.ClientDangerMapDebugData;
import com.altato.client.ClientFireTeamSuppressionData;
import com.altato.client.ClientMovementSpeedDebugData;
import com.altato.client.ClientSquadActivityData;
import com.altato.client.ClientSquadData;
import com.altato.client.FovConeDebugRenderer;
import com.altato.client.SupportDebugRenderer;
import com.altato.combat.cover.IncomingFireHandler;
import com.altato.entity.SoldierEntity;
import com.altato.network.SquadStatusSyncPacket;
import com.altato.network.SupportDebugPacket;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.Test;

/** The sync packets and debug views reach the client stores, through the launcher. */
class SyncJobsTest {

    /**
     * Test fixture the launcher loads from the test class path. "/sync_probe client" stands in for
     * the player's client: every packet the server sends (encoded and decoded by the channel) runs
     * its handler on the client side. "nearmiss" stands in for a gun mod's bullet flying past every
     * soldier, "show" prints the client stores.
     */
    @Mod.EventBusSubscriber(modid = "steves_army")
    public static final class Probe {
        /**
         * Builds the /sync_probe tree once, when the registration event fires; each leaf returns
         * 1.
         */
        @SubscribeEvent
        public static void register(RegisterCommandsEvent event) {
            event.getDispatcher().register(Commands.m_82127_("sync_probe")
                    .then(Commands.m_82127_("client").executes(ctx -> {
                        // Marks the run as the client side so client-side handling runs in this
                        // process.
                        FMLEnvironment.dist = Dist.CLIENT;
                        // The sink is set only if none is set yet, so running the command again
                        // keeps the first sink; each message is passed to channel.receive as
                        // PLAY_TO_CLIENT with null as the last argument.
                        if (SimpleChannel.clientSink == null) {
                            SimpleChannel.clientSink = (channel, msg) -> channel.receive(msg, NetworkDirection.PLAY_TO_CLIENT, null);
                        }
                        return 1;
                    }))
                    .then(Commands.m_82127_("nearmiss").executes(ctx -> {
                        ServerLevel level = ctx.getSource().m_81372_();
                        // The box spans -64 to 64 on x and z and -64 to 0 on y, which covers the
                        // soldiers the scripts place near the origin at y -61.
                        for (SoldierEntity s : level.m_45976_(SoldierEntity.class, new AABB(-64, -64, -64, 64, 0, 64))) {
                            Vec3 p = s.m_20182_();
                            // Draws a 16-block segment from 8 blocks on one side of each soldier
                            // to 8 on the other, raised 1.2 and offset 0.6 on z so it passes
                            // beside the soldier rather than through it.
                            IncomingFireHandler.checkNearMissLineSegment(level, p.m_82520_(-8, 1.2, 0.6), p.m_82520_(8, 1.2, 0.6), 4f, null);
                        }
                        return 1;
                    }))
                    .then(Commands.m_82127_("show").executes(ctx -> {
                        // Any reflection failure is rethrown unchecked, so the command fails
                        // visibly instead of printing partial state.
                        try {
                            show();
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                        return 1;
                    })));
        }

        @SuppressWarnings("unchecked")
        private static void show() throws ReflectiveOperationException {
            // Each line prints the store's enabled flag and then its size or contents, so both
            // turning a view on and clearing it can be checked.
            System.out.println("[probe] dangermap " + ClientDangerMapDebugData.INSTANCE.renderEnabled() + " cells=" + ClientDangerMapDebugData.INSTANCE.cells().size());
            System.out.println("[probe] speed " + ClientMovementSpeedDebugData.INSTANCE.renderEnabled() + " entries=" + ClientMovementSpeedDebugData.INSTANCE.freshSnapshots().size());
            // Cards print as role/state and are sorted, so the order of the list does not depend
            // on the order of the snapshots.
            System.out.println("[probe] cover " + ClientCoverStateDebugData.INSTANCE.renderEnabled() + " cards="
                    + ClientCoverStateDebugData.INSTANCE.freshSnapshots().stream().map(c -> c.role() + "/" + c.coverState()).sorted().toList());
            // The support renderer's flag and label list are read by reflection; get(null) reads
            // them as static fields.
            var enabled = SupportDebugRenderer.class.getDeclaredField("enabled");
            var supports = SupportDebugRenderer.class.getDeclaredField("supports");
            enabled.setAccessible(true);
            supports.setAccessible(true);
            System.out.println("[probe] support " + enabled.get(null) + " labels="
                    + ((List<SupportDebugPacket.Support>) supports.get(null)).stream().map(SupportDebugPacket.Support::lines).toList());
            System.out.println("[probe] fov " + FovConeDebugRenderer.isEnabled());
            List<SquadStatusSyncPacket.SoldierStatusEntry> roster = ClientSquadData.INSTANCE.getAllEntries();
            // "fresh" means getLastUpdateTick is less than 10 000 behind System.currentTimeMillis;
            // each entry prints as fire team, loaded or unloaded, and health, e.g.
            // "ALPHA/loaded/20.0".
            System.out.println("[probe] roster fresh=" + (System.currentTimeMillis() - ClientSquadData.INSTANCE.getLastUpdateTick() < 10_000)
                    + " " + roster.stream().map(e -> e.getFireTeam() + (e.loaded ? "/loaded/" : "/unloaded/") + e.health).toList());
            // Each activity prints as fire team, type and the objective's x,z, e.g. "ALL GO_TO
            // 4,12".
            System.out.println("[probe] activity " + ClientSquadActivityData.INSTANCE.getActivities().stream()
                    .map(a -> a.fireTeam() + " " + a.type() + " " + a.objective().m_123341_() + "," + a.objective().m_123343_()).toList());
            System.out.println("[probe] suppression " + ClientFireTeamSuppressionData.INSTANCE.getEntries().stream()
                    .map(e -> e.fireTeam() + " " + e.level() + " " + e.state()).toList());
        }
    }

    /** The text after the last "[probe] NAME " line's name ("" when none). */
    private static String last(String out, String name) {
        // The name goes into the pattern as written, which works for the plain-word names used
        // here; (.*) stops at the end of the line.
        Matcher m = Pattern.compile("\\[probe\\] " + name + " (.*)").matcher(out);
        String found = "";
        while (m.find()) found = m.group(1);
        return found;
    }

    private static String[] recruitTwo(String... then) {
        // The client switch comes first, so the packets sent while the two soldiers are recruited
        // at (3, 3) and (5, 3) already reach the client stores.
        List<String> lines = new java.util.ArrayList<>(List.of("/sync_probe client", "give steves_army:recruit 2", "use 3 -61 3", "use 5 -61 3"));
        lines.addAll(List.of(then));
        return lines.toArray(String[]::new);
    }

    @Test
    void dangerMapFramesReachTheClientAndTurningOffSendsTheEmptyFrame() throws Exception {
        // The squad's danger map bakes cells once its soldiers report a threat: an enemy in sight.
        String out = LauncherRun.run(recruitTwo("give steves_army:enemy_soldier_spawn_egg", "use 4 -61 20",
                "/altato_debug render dangermap", "wait 100", "/sync_probe show",
                "/altato_debug render dangermap", "/sync_probe show")).output;
        assertTrue(out.contains("Danger map overlay on (your squads)") && out.contains("Danger map overlay off"), out);
        // Only the output before the off message is searched, so it shows the last state while the
        // overlay was on.
        String on = out.substring(0, out.indexOf("Danger map overlay off"));
        assertTrue(last(on, "dangermap").startsWith("true cells=") && !last(on, "dangermap").equals("true cells=0"), out);
        // After the overlay is turned off, the store must show it disabled with zero cells, so the
        // final frame it was sent emptied it.
        assertTrue(last(out, "dangermap").equals("false cells=0"), out);
    }

    @Test
    void speedSamplesReachTheClient() throws Exception {
        String out = LauncherRun.run(recruitTwo("/altato_debug render speed", "wait 20", "/sync_probe show")).output;
        // One speed entry per recruited soldier gives exactly 2.
        assertTrue(out.contains("Movement speed debug on") && last(out, "speed").equals("true entries=2"), out);
    }

    @Test
    void coverCardsSupportLabelsAndFovConesReachTheClient() throws Exception {
        // Summons a support entity beside the two recruits, turns all three views on, waits 20
        // ticks and shows the stores, then turns them off and shows the stores again.
        String out = LauncherRun.run(recruitTwo("/summon steves_army:support 6.5 -60 6.5", "/altato_debug render cover", "/altato_debug render support",
                "/altato_debug render fov", "wait 20", "/sync_probe show", "/altato_debug render cover",
                "/altato_debug render support", "/altato_debug render fov", "/sync_probe show")).output;
        assertTrue(out.contains("Cover-state cards on") && out.contains("Support labels on") && out.contains("FOV cones on")
                && out.contains("Cover-state cards off"), out);
        String on = out.substring(0, out.indexOf("Cover-state cards off"));
        // Sorted cards: the two recruits as RIFLEMAN and the summoned support as SUPPORT, each in
        // some cover state.
        assertTrue(last(on, "cover").matches("true cards=\\[RIFLEMAN/\\w+, RIFLEMAN/\\w+, SUPPORT/\\w+\\]"), out);
        assertTrue(last(on, "support").startsWith("true labels=[[phase: "), out);
        assertTrue(last(on, "fov").equals("true"), out);
        assertTrue(last(out, "cover").equals("false cards=[]") && last(out, "support").equals("false labels=[]")
                && last(out, "fov").equals("false"), out);
    }

    @Test
    void recruitOrderAndNearMissUpdateRosterActivityAndSuppression() throws Exception {
        // The command stick is used at (4, 12) to issue a GO_TO order, and the near miss runs
        // twice before the 20-tick wait and the second show.
        String out = LauncherRun.run(recruitTwo("wait 20", "/sync_probe show", "give steves_army:command_stick", "use 4 -61 12",
                "/sync_probe nearmiss", "/sync_probe nearmiss", "wait 20", "/sync_probe show")).output;
        assertTrue(out.contains("[chat] Order GO_TO: 2 soldiers"), out);
        String first = out.substring(0, out.indexOf("Order GO_TO"));
        // Before the order, the roster shows both soldiers in ALPHA, loaded and at 20.0 health,
        // within the last 10 seconds.
        assertTrue(last(first, "roster").equals("fresh=true [ALPHA/loaded/20.0, ALPHA/loaded/20.0]"), out);
        // Before the order there is no activity, and suppression starts at level 0.0 in state 0.
        assertTrue(last(first, "activity").equals("[]") && last(first, "suppression").equals("[ALPHA 0.0 0]"), out);
        // The activity carries the same x and z as the position where the command stick was used.
        assertTrue(last(out, "activity").equals("[ALL GO_TO 4,12]"), out);
        // After the two near misses, ALPHA's level is above 0.0 but below 1, and its state is 0, 1
        // or 2.
        assertTrue(last(out, "suppression").matches("\\[ALPHA 0\\.\\d+ [012]\\]") && !last(out, "suppression").startsWith("[ALPHA 0.0 "), out);
    }
}
