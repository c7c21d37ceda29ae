package com.altato.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.altato.combat.DangerMapDebugManager;
import com.altato.combat.DebugViewManager;
import com.altato.combat.MovementSpeedDebugManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The mod's command roots: {@code altato_sim} (SimCommand), {@code altato_debug} (the flight
 * recorder and the debug views) and {@code altato} (diplomacy and the CQB course). Operator-only
 * (level 2), like SimCommand. Each render child toggles its view for the player who runs it.
 */
public final class ModCommands {
    private ModCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        SimCommand.register(dispatcher);
        dispatcher.register(Commands.m_82127_("altato_debug")
                .requires(s -> s.m_6761_(2))
                .then(SoldierTraceCommand.tree())
                .then(Commands.m_82127_("render")
                        .then(Commands.m_82127_("fov")
                                .executes(ctx -> view(ctx.getSource(), DebugViewManager.View.FOV, "FOV cones")))
                        .then(Commands.m_82127_("cover")
                                .executes(ctx -> view(ctx.getSource(), DebugViewManager.View.COVER, "Cover-state cards")))
                        .then(Commands.m_82127_("support")
                                .executes(ctx -> view(ctx.getSource(), DebugViewManager.View.SUPPORT, "Support labels")))
                        // "all" shows every squad's cells, not only the player's own; run on an
                        // enabled overlay, either form turns it off.
                        .then(Commands.m_82127_("dangermap")
                                .executes(ctx -> dangerMap(ctx.getSource(), false))
                                .then(Commands.m_82127_("all")
                                        .executes(ctx -> dangerMap(ctx.getSource(), true))))
                        .then(Commands.m_82127_("speed")
                                .executes(ctx -> speed(ctx.getSource())))));
        dispatcher.register(Commands.m_82127_("altato")
                .requires(s -> s.m_6761_(2))
                .then(DiplomacyCommand.create())
                .then(Commands.m_82127_("cqb")
                        .executes(ctx -> {
                            CommandSourceStack src = ctx.getSource();
                            CqbCourseBuilder.build(src.m_81372_(), src.m_81375_());
                            // The course's closing message says the cones were turned on.
                            DebugViewManager.setEnabled(src.m_81375_(), DebugViewManager.View.FOV, true);
                            return 1;
                        })));
    }

    /** The FOV cones, cover-state cards and support labels: the player's client is told. */
    private static int view(CommandSourceStack src, DebugViewManager.View view, String name) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        boolean on = DebugViewManager.setEnabled(player, view, !DebugViewManager.isEnabled(player.m_20148_(), view));
        return reply(src, name + " " + (on ? "on" : "off"));
    }

    private static int dangerMap(CommandSourceStack src, boolean allSquads) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        boolean on = DangerMapDebugManager.setEnabled(player, !DangerMapDebugManager.isEnabled(player.m_20148_()), allSquads);
        return reply(src, "Danger map overlay " + (on ? "on (" + (allSquads ? "all squads" : "your squads") + ")" : "off"));
    }

    private static int speed(CommandSourceStack src) throws CommandSyntaxException {
        ServerPlayer player = src.m_81375_();
        boolean on = MovementSpeedDebugManager.setEnabled(player, !MovementSpeedDebugManager.isEnabled(player.m_20148_()));
        return reply(src, "Movement speed debug " + (on ? "on" : "off"));
    }

    private static int reply(CommandSourceStack src, String text) {
        src.m_288197_(() -> Component.m_237113_(text), false);
        return 1;
    }
}
