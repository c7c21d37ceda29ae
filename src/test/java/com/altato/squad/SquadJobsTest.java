/*
 * Runs squad, order and friend-or-foe scenarios through LauncherRun scripts and asserts on marker
 * text in the captured output, then checks a few saved-data rules directly on hand-built tags. The
 * nested Probe adds a /squad_probe command whose subcommands print "[probe] ..." lines; the
 * scripts call it between steps, and the tests split or search the output on those lines. run and
 * after are the shared helpers: run fails on any "Exception" in the output, and after cuts the
 * output at a marker so that later checks only see what came after it. The last two tests feed
 * tags in the loaders' key layout to SquadThreatIntel, FofRelations and FofSettings and check what
 * comes back.
 */
package com.altato.squad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altato.AltaToConfig;
import com.altato.LauncherRun;
import com.altato.entity.SoldierEntity;
import com.altato.entity.TargetEntity;
import com.altato.network.SetFofStancePacket;
import com.mojang.brigadier.arguments.StringArgumentType;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.junit.jupiter.api.Test;

/** Squads, orders and friend-or-foe, through the launcher; then the rules they rest on. */
class SquadJobsTest {

    /**
     * Test fixture the launcher loads from the test class path, for what the stand-in host lacks:
     * "/squad_probe fof A B" the team pair's resolved stance and the stances last pushed to each
     * player; "reload" a restart of the squads' saved data (saved, then loaded again); "ride" the
     * game's /ride of the nearest soldier on the nearest target dummy;
     * "passengers" the passenger packets sent to Dev; "tickets" the chunk tickets held (the game's
     * chunk debug view); "chunkloading off" an edit of the server config.
     */
    @Mod.EventBusSubscriber(modid = "steves_army")
    public static final class Probe {
        /**
         * Builds the whole /squad_probe tree once, when the registration event fires; every leaf
         * returns 1 to report success.
         */
        @SubscribeEvent
        public static void register(RegisterCommandsEvent event) {
            event.getDispatcher().register(Commands.m_82127_("squad_probe")
                    .then(Commands.m_82127_("fof").then(Commands.m_82129_("a", StringArgumentType.word()).then(Commands.m_82129_("b", StringArgumentType.word()).executes(ctx -> {
                        MinecraftServer server = ctx.getSource().m_81377_();
                        // Both non-team arguments are null, so the printed source comes from the
                        // team level, such as "default", "team-pair" or "event:war" as the first
                        // test expects.
                        FofRelations.Resolution r = FofRelations.get(server).resolve(null, StringArgumentType.getString(ctx, "a"),
                                null, StringArgumentType.getString(ctx, "b"), server.m_129783_().m_46467_());
                        System.out.println("[probe] teams " + r.stance().getDisplayName() + " " + r.source());
                        for (ServerPlayer player : server.m_6846_().m_11314_()) {
                            SetFofStancePacket last = null;
                            // Scans everything sent to this player and keeps the newest
                            // SetFofStancePacket, so the printed stances are those of the most
                            // recent push; players who were never sent one are skipped.
                            for (Object sent : player.f_8906_.sentPackets()) if (sent instanceof SetFofStancePacket p) last = p;
                            if (last == null) continue;
                            // Encodes the packet into a fresh buffer and reads it back, so the
                            // check sees the stances exactly as they would go over the wire.
                            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
                            SetFofStancePacket.encode(last, buf);
                            List<String> stances = new ArrayList<>();
                            // The first value read is the entry count; each entry then gives a key
                            // that is looked up among the online players, followed by a stance
                            // ordinal.
                            for (int i = buf.m_130242_(); i > 0; i--) {
                                ServerPlayer other = server.m_6846_().m_11259_(buf.m_130259_());
                                stances.add(other.m_36316_().getName() + "=" + FofStance.fromOrdinal(buf.m_130242_()).getDisplayName());
                            }
                            // Sorts into natural order so the list reads the same whatever order
                            // it was encoded in, e.g. "[Alex=Hostile, Carl=Hostile]".
                            stances.sort(null);
                            System.out.println("[probe] " + player.m_36316_().getName() + " was sent " + stances);
                        }
                        return 1;
                    }))))
                    .then(Commands.m_82127_("reload").executes(ctx -> {
                        ServerLevel level = ctx.getSource().m_81372_();
                        // Saves the squads, loads a new manager from that tag, and saves that
                        // manager again; "true" on the next line means a save and load kept
                        // everything that the save writes.
                        CompoundTag saved = SquadManager.get(level).m_7176_(new CompoundTag());
                        SquadManager loaded = SquadManager.load(saved.m_6426_());
                        System.out.println("[probe] saved again as loaded: " + loaded.m_7176_(new CompoundTag()).equals(saved));
                        // Uses the squad led by the player who ran the command (Dev in the
                        // scripts); if there is none, orElseThrow raises an exception, which run
                        // reports as a failure.
                        SquadData squad = loaded.getSquadByLeader(ctx.getSource().m_81375_().m_20148_()).orElseThrow();
                        StringBuilder threats = new StringBuilder();
                        // Each threat prints as its id followed by "alive" or "dead", the form the
                        // save-and-load test matches with its regex.
                        for (SquadThreatIntel.ThreatKnowledge known : squad.getThreatIntel().getAllThreats()) {
                            threats.append(' ').append(known.threatEntityId).append(known.isAlive ? " alive" : " dead");
                        }
                        System.out.println("[probe] loaded squad of Dev: members " + squad.getMemberIds() + " threats" + threats);
                        return 1;
                    }))
                    .then(Commands.m_82127_("ride").executes(ctx -> {
                        ServerPlayer player = ctx.getSource().m_81375_();
                        // Searches a box grown by 32 around the player and takes the soldier and
                        // the target entity each nearest the player; if either is missing, the
                        // command throws.
                        AABB around = player.m_20191_().m_82400_(32);
                        Comparator<net.minecraft.world.entity.Entity> nearest = Comparator.comparingDouble(player::m_20280_);
                        SoldierEntity soldier = player.m_9236_().m_45976_(SoldierEntity.class, around).stream().min(nearest).orElseThrow();
                        TargetEntity vehicle = player.m_9236_().m_45976_(TargetEntity.class, around).stream().min(nearest).orElseThrow();
                        // Prints both entity numbers and the boolean from the riding call; the
                        // chunk-ticket test reuses the two numbers to match the passenger packets.
                        System.out.println("[probe] soldier " + soldier.m_19879_() + " rides " + vehicle.m_19879_() + ": " + soldier.m_7998_(vehicle, true));
                        return 1;
                    }))
                    .then(Commands.m_82127_("passengers").executes(ctx -> {
                        // Lists every ClientboundSetPassengersPacket sent to the command's player
                        // so far, in the order they were sent.
                        for (Object sent : ctx.getSource().m_81375_().f_8906_.sentPackets()) {
                            if (sent instanceof ClientboundSetPassengersPacket) System.out.println("[probe] Dev was sent " + sent);
                        }
                        return 1;
                    }))
                    .then(Commands.m_82127_("tickets").executes(ctx -> {
                        System.out.println("[probe] tickets " + ctx.getSource().m_81372_().m_7726_().heldTickets());
                        return 1;
                    }))
                    .then(Commands.m_82127_("chunkloading").then(Commands.m_82127_("off").executes(ctx -> {
                        // Changes the config value directly; the test then waits 2 ticks before it
                        // expects the tickets to be gone.
                        AltaToConfig.SOLDIER_CHUNK_LOADING_ENABLED.set(false);
                        return 1;
                    }))));
        }
    }

    /**
     * Fails the test whenever "Exception" appears anywhere in the output, and shows the full
     * output as the failure message.
     */
    private static String run(String... lines) throws Exception {
        String out = LauncherRun.run(lines).output;
        assertFalse(out.contains("Exception"), out);
        return out;
    }

    /**
     * Asserts that the marker is present and returns the output from its first occurrence on;
     * chained calls therefore also check the order in which events happened.
     */
    private static String after(String out, String marker) {
        int at = out.indexOf(marker);
        assertTrue(at >= 0, marker + "\n" + out);
        return out.substring(at);
    }

    @Test
    void diplomacyChangesTheResolvedStanceAndPushesItToEveryPlayer() throws Exception {
        String out = run("join Alex", "/team add red", "/team add blue", "/team join red Dev", "/team join blue Alex",
                "/altato diplomacy team red green hostile", "/squad_probe fof red blue",
                "/altato diplomacy team red blue hostile", "/squad_probe fof red blue",
                "/altato diplomacy player Dev Alex friendly", "/squad_probe fof red blue",
                "join Carl", "/altato diplomacy event start war red blue 0", "/altato diplomacy event add war right Carl",
                "/altato diplomacy event list", "/squad_probe fof red blue",
                "/altato diplomacy event remove war Carl", "/altato diplomacy event end war", "/altato diplomacy team red blue default",
                "/squad_probe fof red blue", "/altato diplomacy event end war");
        // Splitting on the probe's team line puts each probe's result at the start of a part,
        // followed by everything the commands printed up to the next probe; steps[0] holds what
        // came before the first probe.
        String[] steps = out.split("\\[probe] teams ");
        assertEquals(6, steps.length, out);
        // "green" is not an existing team, so the first diplomacy command errors and the pair
        // starts out Neutral with source default.
        assertTrue(steps[0].contains("[error] Choose two different existing teams."), out);
        assertTrue(steps[1].startsWith("Neutral default") && steps[1].contains("[probe] Dev was sent [Alex=Neutral]"), out);
        // The red-blue hostile command runs after the first probe, so its chat confirmation falls
        // into steps[1].
        assertTrue(steps[1].contains("Diplomacy: red and blue = Hostile"), out);
        assertTrue(steps[2].startsWith("Hostile team-pair") && steps[2].contains("[probe] Dev was sent [Alex=Hostile]")
                && steps[2].contains("[probe] Alex was sent [Dev=Hostile]"), out);
        assertTrue(steps[2].contains("Diplomacy: Dev and Alex = Friendly"), out);
        // A player-pair setting leaves the team pair Hostile but changes what Dev is pushed for
        // Alex to Friendly, so the per-player pushes weigh the player pair above the team pair.
        assertTrue(steps[3].startsWith("Hostile team-pair") && steps[3].contains("[probe] Dev was sent [Alex=Friendly]"), out);
        // Starting the war puts 1 player on each side; once Carl joins the right side, the event
        // list shows "1 vs 2".
        assertTrue(steps[3].contains("[chat] Military event war: red and blue are hostile (1 vs 1 players).")
                && steps[3].contains("[chat] Military event war: Carl joined right side.")
                && steps[3].contains("Military events:\nwar: 1 vs 2, Hostile, no expiry"), out);
        // While the event runs it is the resolved source, and Dev is pushed Hostile for both Alex
        // and Carl even though Dev and Alex are set Friendly as players.
        assertTrue(steps[4].startsWith("Hostile event:war") && steps[4].contains("[probe] Dev was sent [Alex=Hostile, Carl=Hostile]"), out);
        assertTrue(steps[4].contains("[chat] Military event war: Carl was removed.") && steps[4].contains("[chat] Military event war ended.")
                && steps[4].contains("Diplomacy: red and blue = default"), out);
        // After the event ends and the team pair returns to default, Dev's player-level Friendly
        // with Alex comes back and Carl falls back to Neutral; ending the war a second time
        // errors.
        assertTrue(steps[5].startsWith("Neutral default") && steps[5].contains("[probe] Dev was sent [Alex=Friendly, Carl=Neutral]")
                && steps[5].contains("[error] No active event named war"), out);
    }

    @Test
    void attackOrderIsClearedAndGoToShowsAsTheTeamsActivity() throws Exception {
        // A client run: three recruits are placed, then two look, key-v and mouse gestures are
        // made; mouse x 320 is the middle of the 640-wide scaled GUI. The first gesture, aimed at
        // z=50, is expected to give ATTACK and the second, aimed at z=10, GO_TO; each "frame"
        // prints the rendered text.
        String out = LauncherRun.run(List.of("--client"), "give steves_army:recruit 3", "use 1 -61 1", "use 2 -61 1", "use 3 -61 1",
                "wait 5", "look 0.5 -61 50", "key v down", "mouse 320 260", "wait 1", "key v up", "wait 20", "frame",
                "wait 250", "frame", "look 0.5 -61 10", "key v down", "mouse 320 100", "wait 1", "key v up", "wait 15", "frame").output;
        assertFalse(out.contains("[error]"), out);
        // The chain requires, in order: the attack order with "Attacking" shown, then the
        // area-secured message with "Holding", then the GO_TO order with "Moving".
        String attack = after(out, "[chat] Order ATTACK (All): 3 soldiers");
        assertTrue(attack.contains("text \"Attacking"), out);
        String secured = after(attack, "[chat] [Squad] Area secured. All clear - holding position.");
        assertTrue(secured.contains("text \"Holding\""), out);
        assertTrue(after(secured, "[chat] Order GO_TO (All): 3 soldiers").contains("text \"Moving"), out);
    }

    @Test
    void squadAndItsThreatIntelSurviveASaveAndLoad() throws Exception {
        // Waits 60 ticks after the enemy egg is used at z=14 so the squad can record it as a
        // threat before the reload probe; "entities" then lists each entity id with its type.
        String out = run("give steves_army:recruit 2", "use 1 -61 1", "use 3 -61 1", "give steves_army:enemy_soldier_spawn_egg",
                "use 2 -61 14", "wait 60", "/squad_probe reload", "entities");
        assertTrue(out.contains("[probe] saved again as loaded: true"), out);
        // The regex requires exactly two members and exactly one threat, and that threat must be
        // alive.
        Matcher loaded = Pattern.compile("\\[probe] loaded squad of Dev: members \\[(\\S+), (\\S+)] threats (\\S+) alive\\n").matcher(out);
        assertTrue(loaded.find(), out);
        // Matches the loaded ids against the entity list, so each one has to be a live entity of
        // the expected type.
        assertTrue(out.contains(loaded.group(1) + " steves_army:soldier") && out.contains(loaded.group(2) + " steves_army:soldier")
                && out.contains(loaded.group(3) + " steves_army:enemy_soldier"), out);
    }

    @Test
    void aKilledEnemyLeavesTheSquadsDangerMapAsADeadContact() throws Exception {
        // The frame taken before the kill must show a weighted threat label; the frame 60 ticks
        // after the kill must show zero threats and no weight labels.
        String out = LauncherRun.run(List.of("--client"), "give steves_army:recruit 2", "use 0 -61 3", "use 2 -61 3",
                "/summon steves_army:enemy_soldier 1 -60 25", "wait 60", "/altato_debug render dangermap all", "wait 25", "frame",
                "/kill @e[type=steves_army:enemy_soldier]", "wait 60", "frame").output;
        String killed = after(out, "Killed Enemy Soldier");
        // Only the output before the kill message is searched here, so a label printed after the
        // kill cannot satisfy this check.
        assertTrue(out.substring(0, out.indexOf("Killed Enemy Soldier")).contains("label \"threat w=1.0\""), out);
        assertTrue(killed.contains("| threats 0 |") && !killed.contains("threat w="), out);
    }

    @Test
    void soldierChunkTicketsFollowPlayersAndTrackingPlayersGetPassengers() throws Exception {
        // The expected ticket around chunk [0, 0] while the player stays near the soldier placed
        // at (3, 3).
        String ticket = "altato_soldier_activity [0, 0] radius 3";
        String out = run("give steves_army:recruit", "use 3 -61 3", "give steves_army:target_spawn_egg", "use 6 -61 3", "wait 25",
                "/squad_probe tickets", "/squad_probe ride", "tp 400 -60 0", "wait 25", "/squad_probe tickets",
                "tp 0.5 -60 0.5", "wait 25", "/squad_probe tickets", "/squad_probe passengers",
                "/squad_probe chunkloading off", "wait 2", "/squad_probe tickets");
        // Four ticket probes give five parts: near the player, after the teleport to x=400, after
        // the return, and after chunk loading is turned off.
        String[] tickets = out.split("\\[probe] tickets ");
        assertEquals(5, tickets.length, out);
        assertTrue(tickets[1].startsWith("[" + ticket + "]") && tickets[2].startsWith("[]")
                && tickets[3].startsWith("[" + ticket + "]") && tickets[4].startsWith("[]"), out);
        // The soldier and vehicle numbers captured here tie the mount to the passenger packets
        // checked below.
        Matcher rides = Pattern.compile("\\[probe] soldier (\\d+) rides (\\d+): true").matcher(out);
        assertTrue(rides.find(), out);
        // Dev tracked the soldier when it mounted, so the packets come from tracking it again on return.
        assertTrue(out.contains("[TransportSync] Sent passenger packet to Dev for soldier=" + rides.group(1) + " vehicle=" + rides.group(2))
                && tickets[3].contains("[probe] Dev was sent ClientboundSetPassengersPacket[vehicle=" + rides.group(2)
                        + ", passengers=[" + rides.group(1) + "]]"), out);
    }

    // ---- The rules the jobs rest on, where no job above takes their path ----

    private static CompoundTag contact(UUID id, long seen, boolean alive) {
        // Builds one contact in the layout that SquadThreatIntel.fromNBT reads: Id, the tick it
        // was Seen, and Alive.
        CompoundTag entry = new CompoundTag();
        entry.m_128362_("Id", id);
        entry.m_128356_("Seen", seen);
        entry.m_128379_("Alive", alive);
        return entry;
    }

    @Test
    void threatIntelForgetsDeadContactsAfter100TicksAndLiveOnesAfter600() {
        // Worked at tick 1000: dead100 is 100 ticks old and kept, dead101 is 101 and dropped,
        // live600 is 600 and kept, live601 is 601 and dropped, so both limits include their end
        // tick.
        UUID dead100 = UUID.randomUUID(), dead101 = UUID.randomUUID(), live600 = UUID.randomUUID(), live601 = UUID.randomUUID();
        ListTag threats = new ListTag();
        threats.add(contact(dead100, 900, false));
        threats.add(contact(dead101, 899, false));
        threats.add(contact(live600, 400, true));
        threats.add(contact(live601, 399, true));
        CompoundTag saved = new CompoundTag();
        saved.m_128365_("Threats", threats);
        SquadThreatIntel intel = SquadThreatIntel.fromNBT(saved);
        // cleanup returns true here because it removed contacts; the second call at the same tick
        // has nothing left to remove and returns false.
        assertTrue(intel.cleanup(1000));
        assertEquals(Set.of(dead100, live600), intel.getAllThreats().stream().map(k -> k.threatEntityId).collect(Collectors.toSet()));
        // A dead contact stays marked not alive after loading, and is only dropped once it passes
        // its own, shorter age limit.
        assertFalse(intel.getThreat(dead100).orElseThrow().isAlive);
        assertFalse(intel.cleanup(1000));
    }

    @Test
    void stancesAreSavedByOrdinalFriendlyNeutralHostile() {
        // Team pairs as FofRelations writes them: the pair key and the stance's ordinal; 3 is no stance.
        ListTag teams = new ListTag();
        // Entries get ordinals 0 to 3 in order, so b is saved as 0, c as 1, d as 2 and e as 3.
        String[] pairs = {"a/b", "a/c", "a/d", "a/e"};
        for (int ordinal = 0; ordinal < pairs.length; ordinal++) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Key", pairs[ordinal]);
            entry.m_128405_("Stance", ordinal);
            teams.add(entry);
        }
        CompoundTag relationsTag = new CompoundTag();
        relationsTag.m_128365_("Teams", teams);
        FofRelations relations = FofRelations.load(relationsTag);
        // Ordinal 0 resolves to FRIENDLY, 1 to NEUTRAL and 2 to HOSTILE; for e, saved as 3,
        // resolution falls through to the default source.
        assertEquals(FofStance.FRIENDLY, relations.resolve(null, "a", null, "b", 0).stance());
        assertEquals(FofStance.NEUTRAL, relations.resolve(null, "a", null, "c", 0).stance());
        assertEquals(FofStance.HOSTILE, relations.resolve(null, "a", null, "d", 0).stance());
        assertEquals("default", relations.resolve(null, "a", null, "e", 0).source());

        UUID owner = UUID.randomUUID();
        // Category stances are kept per owner; both settings below go to the same owner entry.
        FofSettings settings = new FofSettings();
        settings.owner(owner).setCategory(FofCategory.MONSTERS, FofStance.HOSTILE);
        settings.owner(owner).setCategory(FofCategory.TARGET_DUMMIES, FofStance.FRIENDLY);
        CompoundTag saved = settings.m_7176_(new CompoundTag());
        // The first saved owner's Categories tag stores MONSTERS as 2, the HOSTILE ordinal found
        // above.
        assertEquals(2, saved.m_128437_("Owners", 10).m_128728_(0).m_128469_("Categories").m_128451_("MONSTERS"));
        // Loading the saved tag must give back both category stances for the same owner.
        FofSettings.OwnerSettings loaded = FofSettings.load(saved).owner(owner);
        assertEquals(FofStance.HOSTILE, loaded.getCategory(FofCategory.MONSTERS));
        assertEquals(FofStance.FRIENDLY, loaded.getCategory(FofCategory.TARGET_DUMMIES));
    }
}
