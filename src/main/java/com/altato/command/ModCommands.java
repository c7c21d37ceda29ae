package com.altato.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.altato.client.FovConeDebugRenderer;
import com.altato.combat.DangerMapDebugManager;
import com.altato.combat.MovementSpeedDebugManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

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
                                .executes(ctx -> fov(ctx.getSource(), !fovEnabled())))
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
                            if (FMLEnvironment.dist == Dist.CLIENT) FovConeDebugRenderer.setEnabled(true);
                            return 1;
                        })));
    }

    private static boolean fovEnabled() {
        return FMLEnvironment.dist == Dist.CLIENT && FovConeDebugRenderer.isEnabled();
    }

    /** The cones are drawn from the client's own flag, so only a client in this process can show them. */
    private static int fov(CommandSourceStack src, boolean on) {
        if (FMLEnvironment.dist != Dist.CLIENT) {
            src.m_81352_(Component.m_237113_("FOV cones are drawn by the client, and this server runs none"));
            return 0;
        }
        FovConeDebugRenderer.setEnabled(on);
        return reply(src, "FOV cones " + (on ? "on" : "off"));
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
