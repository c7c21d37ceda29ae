/*
 * Builds the /diplomacy command tree, open only to sources with permission level 2. The team and
 * player branches set or clear a fixed stance between two sides; "default" is passed on as a null
 * stance. The event branches start, end, edit and list timed hostility events between team
 * rosters. Every change goes through the server's FofRelations instance and, only when that call
 * succeeds, through sync, which pushes the new state with SetFofStancePacket.syncAll. Each handler
 * returns 1 on success and 0 after sending an error, except list, which returns the event count.
 */
package com.altato.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.altato.network.SetFofStancePacket;
import com.altato.squad.FofRelations;
import com.altato.squad.FofStance;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;

public final class DiplomacyCommand {
    private DiplomacyCommand() {}

    /**
     * Only returns the builder; the caller must register it. The bare root command just prints a
     * usage line.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> create() {
        return Commands.m_82127_("diplomacy")
                .requires(source -> source.m_6761_(2))
                .executes(ctx -> { ctx.getSource().m_288197_(() -> Component.m_237113_("Diplomacy: team <teamA> <teamB> <friendly|neutral|hostile|default>; player <playerA> <playerB> <stance>; event start <id> <teamA> <teamB> <minutes>; event end <id>; event list. A duration of 0 keeps the event active until ended."), false); return 1; })
                .then(Commands.m_82127_("team").then(Commands.m_82129_("teamA", StringArgumentType.word())
                        .then(Commands.m_82129_("teamB", StringArgumentType.word())
                                .then(teamStance("friendly", FofStance.FRIENDLY)).then(teamStance("neutral", FofStance.NEUTRAL))
                                .then(teamStance("hostile", FofStance.HOSTILE)).then(teamStance("default", null)))))
                .then(Commands.m_82127_("player").then(Commands.m_82129_("playerA", GameProfileArgument.m_94584_())
                        .then(Commands.m_82129_("playerB", GameProfileArgument.m_94584_())
                                .then(playerStance("friendly", FofStance.FRIENDLY)).then(playerStance("neutral", FofStance.NEUTRAL))
                                .then(playerStance("hostile", FofStance.HOSTILE)).then(playerStance("default", null)))))
                .then(Commands.m_82127_("event")
                        .then(Commands.m_82127_("start").then(Commands.m_82129_("id", StringArgumentType.word())
                                .then(Commands.m_82129_("teamA", StringArgumentType.word())
                                        .then(Commands.m_82129_("teamB", StringArgumentType.word())
                                                .then(Commands.m_82129_("minutes", IntegerArgumentType.integer(0, 1_000_000))
                                                        .executes(DiplomacyCommand::startEvent))))))
                        .then(Commands.m_82127_("end").then(Commands.m_82129_("id", StringArgumentType.word()).executes(DiplomacyCommand::endEvent)))
                        .then(Commands.m_82127_("add").then(Commands.m_82129_("id", StringArgumentType.word())
                                .then(Commands.m_82127_("left").then(Commands.m_82129_("player", GameProfileArgument.m_94584_()).executes(ctx -> changeParticipant(ctx, true, true))))
                                .then(Commands.m_82127_("right").then(Commands.m_82129_("player", GameProfileArgument.m_94584_()).executes(ctx -> changeParticipant(ctx, true, false))))))
                        .then(Commands.m_82127_("remove").then(Commands.m_82129_("id", StringArgumentType.word())
                                .then(Commands.m_82129_("player", GameProfileArgument.m_94584_()).executes(ctx -> changeParticipant(ctx, false, false)))))
                        .then(Commands.m_82127_("list").executes(DiplomacyCommand::listEvents)));
    }

    /**
     * Builds one stance literal for the player branch. A profile argument can resolve to several
     * profiles, so each side must resolve to exactly one. A false result from forcePlayerRelation
     * is reported as the two players being the same.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> playerStance(String name, @Nullable FofStance stance) {
        return Commands.m_82127_(name).executes(ctx -> {
            Collection<GameProfile> a = GameProfileArgument.m_94590_(ctx, "playerA");
            Collection<GameProfile> b = GameProfileArgument.m_94590_(ctx, "playerB");
            if (a.size() != 1 || b.size() != 1) { ctx.getSource().m_81352_(Component.m_237113_("Choose exactly one player for each side.")); return 0; }
            GameProfile playerA = a.iterator().next();
            GameProfile playerB = b.iterator().next();
            MinecraftServer server = ctx.getSource().m_81377_();
            if (!FofRelations.get(server).forcePlayerRelation(playerA.getId(), playerB.getId(), stance)) { ctx.getSource().m_81352_(Component.m_237113_("Choose two different players.")); return 0; }
            sync(server);
            ctx.getSource().m_288197_(() -> Component.m_237113_("Diplomacy: " + playerA.getName() + " and " + playerB.getName() + " = " + (stance == null ? "default" : stance.getDisplayName())), true);
            return 1;
        });
    }

    /**
     * Both names must resolve to existing scoreboard teams. The || chain short-circuits, so
     * setTeamRelation is never called for a missing team. A false result from it is reported as
     * the same team chosen twice.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> teamStance(String name, @Nullable FofStance stance) {
        return Commands.m_82127_(name).executes(ctx -> {
            MinecraftServer server = ctx.getSource().m_81377_();
            String teamA = StringArgumentType.getString(ctx, "teamA");
            String teamB = StringArgumentType.getString(ctx, "teamB");
            if (server.m_129896_().m_83489_(teamA) == null || server.m_129896_().m_83489_(teamB) == null || !FofRelations.get(server).setTeamRelation(teamA, teamB, stance)) {
                ctx.getSource().m_81352_(Component.m_237113_("Choose two different existing teams.")); return 0;
            }
            sync(server);
            ctx.getSource().m_288197_(() -> Component.m_237113_("Diplomacy: " + teamA + " and " + teamB + " = " + (stance == null ? "default" : stance.getDisplayName())), true);
            return 1;
        });
    }

    /**
     * Checks that both teams exist and differ by reference, then snapshots each team's members
     * into UUID sets. It computes the expiry, asks FofRelations to start a HOSTILE event, and
     * broadcasts the result to all players.
     */
    private static int startEvent(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().m_81377_();
        String id = StringArgumentType.getString(ctx, "id");
        String teamAName = StringArgumentType.getString(ctx, "teamA");
        String teamBName = StringArgumentType.getString(ctx, "teamB");
        PlayerTeam teamA = server.m_129896_().m_83489_(teamAName);
        PlayerTeam teamB = server.m_129896_().m_83489_(teamBName);
        if (teamA == null || teamB == null || teamA == teamB) { ctx.getSource().m_81352_(Component.m_237113_("Choose two different existing teams.")); return 0; }
        Set<UUID> left = snapshot(server, teamA);
        Set<UUID> right = snapshot(server, teamB);
        // A null snapshot means some member name could not be resolved, and an empty one means the
        // team has no name entries. Either case rejects the event.
        if (left == null || right == null || left.isEmpty() || right.isEmpty()) { ctx.getSource().m_81352_(Component.m_237113_("Each team needs at least one player with a known profile; unresolved scoreboard members prevent an incomplete snapshot.")); return 0; }
        long now = server.m_129783_().m_46467_();
        int minutes = IntegerArgumentType.getInteger(ctx, "minutes");
        // Durations are converted at 20 ticks per second. For example, 5 minutes gives now + 5 *
        // 20 * 60 = now + 6000. The 20L makes the product long, so even 1,000,000 minutes fits. A
        // duration of 0 is stored as expiry 0, meaning no expiry.
        long expires = minutes == 0 ? 0L : now + minutes * 20L * 60L;
        FofRelations relations = FofRelations.get(server);
        // events is called with the current time before the roster change, the same call
        // listEvents makes. Its returned list is unused here.
        relations.events(now);
        // The event carries both the player snapshots and the team names as single-element sets. A
        // false result covers every rejection reason, which the message lists.
        if (!relations.startEvent(id, left, right, Set.of(teamAName), Set.of(teamBName), FofStance.HOSTILE, expires)) { ctx.getSource().m_81352_(Component.m_237113_("Event could not start: duplicate ID, overlapping players, or conflicting event.")); return 0; }
        sync(server);
        server.m_6846_().m_240416_(Component.m_237113_("Military event " + id + ": " + teamAName + " and " + teamBName + " are hostile (" + left.size() + " vs " + right.size() + " players)."), false);
        return 1;
    }

    /**
     * Turns a team's entries into player UUIDs. Entries that parse as a UUID are skipped, so only
     * name entries are resolved. Each name is looked up first among online players, then in the
     * profile cache from m_129927_ (treated as absent when null). A single unresolvable name makes
     * the whole result null, so no event ever starts from a partial roster.
     */
    @Nullable private static Set<UUID> snapshot(MinecraftServer server, PlayerTeam team) {
        Set<UUID> result = new HashSet<>();
        for (String entry : team.m_6809_()) {
            // A successful parse jumps to the next entry; a parse failure falls through to name
            // lookup.
            try { UUID.fromString(entry); continue; } catch (IllegalArgumentException ignored) { }
            ServerPlayer online = server.m_6846_().m_11255_(entry);
            if (online != null) { result.add(online.m_20148_()); continue; }
            GameProfile profile = server.m_129927_() == null ? null : server.m_129927_().m_10996_(entry).orElse(null);
            if (profile != null && profile.getId() != null) result.add(profile.getId());
            else return null;
        }
        return result;
    }

    /**
     * A false result from endEvent is reported as no active event with that id. Unlike start and
     * roster edits, this path does not call events(now) first.
     */
    private static int endEvent(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().m_81377_();
        String id = StringArgumentType.getString(ctx, "id");
        if (!FofRelations.get(server).endEvent(id)) { ctx.getSource().m_81352_(Component.m_237113_("No active event named " + id)); return 0; }
        sync(server);
        server.m_6846_().m_240416_(Component.m_237113_("Military event " + id + " ended."), false);
        return 1;
    }

    /**
     * Shared by the add left, add right and remove routes. The left flag only matters when adding;
     * the remove route passes false and it is not forwarded. The single player must resolve to
     * exactly one profile.
     */
    private static int changeParticipant(CommandContext<CommandSourceStack> ctx, boolean add, boolean left) throws CommandSyntaxException {
        Collection<GameProfile> profiles = GameProfileArgument.m_94590_(ctx, "player");
        if (profiles.size() != 1) { ctx.getSource().m_81352_(Component.m_237113_("Choose exactly one player.")); return 0; }
        GameProfile player = profiles.iterator().next();
        MinecraftServer server = ctx.getSource().m_81377_();
        String id = StringArgumentType.getString(ctx, "id");
        FofRelations relations = FofRelations.get(server);
        relations.events(server.m_129783_().m_46467_());
        boolean changed = add ? relations.addEventParticipant(id, left, player.getId()) : relations.removeEventParticipant(id, player.getId());
        // Any false result from FofRelations gets the same combined message, because the boolean
        // does not say which check failed.
        if (!changed) { ctx.getSource().m_81352_(Component.m_237113_("Roster change rejected: event/player missing, invalid side, or conflicting event.")); return 0; }
        sync(server);
        server.m_6846_().m_240416_(Component.m_237113_("Military event " + id + ": " + player.getName() + (add ? " joined " + (left ? "left" : "right") + " side." : " was removed.")), false);
        return 1;
    }

    /**
     * Remaining time is rounded up to whole seconds and clamped at zero. For example, 41 ticks
     * left gives (41 + 19) / 20 = 3s. Events with expiresAt 0 print "no expiry".
     */
    private static int listEvents(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().m_81377_();
        long now = server.m_129783_().m_46467_();
        List<FofRelations.EventView> events = FofRelations.get(server).events(now);
        StringBuilder result = new StringBuilder("Military events:");
        if (events.isEmpty()) result.append(" none");
        for (FofRelations.EventView event : events) {
            result.append("\n").append(event.id()).append(": ")
                    .append(event.left().size()).append(" vs ").append(event.right().size()).append(", ")
                    .append(event.stance().getDisplayName()).append(", ")
                    .append(event.expiresAt() == 0 ? "no expiry" : Math.max(0L, (event.expiresAt() - now + 19L) / 20L) + "s remaining");
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_(result.toString()), false);
        // The command result is the number of listed events, so an empty list returns 0.
        return events.size();
    }

    /**
     * Called only after a successful relation change, so clients are re-synced exactly when server
     * state moved.
     */
    private static void sync(MinecraftServer server) {
        SetFofStancePacket.syncAll(server);
    }
}
