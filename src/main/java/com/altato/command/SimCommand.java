/*
 * Registers /altato_sim for permission-level-2 sources. The bare root prints usage along with the
 * scenario names from SimRegistry, and list prints just the names. run resolves one scenario, or
 * every scenario for "all", into a list and hands it to SimManager.start with the source's level.
 * A run is refused up front while SimManager reports one already running. Success and failure are
 * returned as 1 and 0, with a chat message for each.
 */
package com.altato.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.altato.sim.SimManager;
import com.altato.sim.SimRegistry;
import com.altato.sim.scenario.SimScenario;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * Server-side command for operators to run scenario simulations; reports are written to
 * run/sim_reports/. Registered under the {@code altato_sim} root.
 */
public final class SimCommand {
    private SimCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("altato_sim")
                .requires(s -> s.m_6761_(2))
                .executes(ctx -> {
                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                            "usage: /altato_sim run <all|scenario> \u2014 reports in run/sim_reports/ (scenarios: "
                                    + String.join(", ", SimRegistry.names()) + ")"), false);
                    return 1;
                })
                .then(Commands.m_82127_("list")
                        .executes(ctx -> {
                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                    "scenarios: " + String.join(", ", SimRegistry.names())), false);
                            return 1;
                        }))
                .then(Commands.m_82127_("run")
                        .then(Commands.m_82129_("scenario", StringArgumentType.word())
                                .executes(ctx -> {
                                    String name = StringArgumentType.getString(ctx, "scenario");
                                    CommandSourceStack src = ctx.getSource();
                                    // This guard runs before name resolution, so even an unknown
                                    // name gets the already-running error while a simulation is
                                    // active.
                                    if (SimManager.running()) {
                                        src.m_81352_(Component.m_237113_("a simulation is already running"));
                                        return 0;
                                    }
                                    List<SimScenario> scenarios;
                                    // The "all" check is case-insensitive and comes before byName.
                                    // A scenario registered under any casing of "all" could never
                                    // be run on its own.
                                    if (name.equalsIgnoreCase("all")) {
                                        scenarios = SimRegistry.all();
                                    } else {
                                        SimScenario one = SimRegistry.byName(name);
                                        if (one == null) {
                                            src.m_81352_(Component.m_237113_(
                                                    "unknown scenario '" + name + "' \u2014 try /altato_sim list"));
                                            return 0;
                                        }
                                        scenarios = List.of(one);
                                    }
                                    // A false result from start always gets the difficulty hint;
                                    // the command cannot tell other causes apart.
                                    boolean started = SimManager.start(src.m_81372_(), scenarios, false);
                                    if (!started) {
                                        src.m_81352_(Component.m_237113_(
                                                "simulation could not start (check difficulty is not peaceful)"));
                                        return 0;
                                    }
                                    // The count drives the plural: 1 prints "scenario", 3 prints
                                    // "scenarios". It is copied into a local for the message
                                    // lambda.
                                    int count = scenarios.size();
                                    src.m_288197_(() -> Component.m_237113_(
                                            "simulation started (" + count + " scenario" + (count == 1 ? "" : "s")
                                                    + "); reports will appear in run/sim_reports/"), false);
                                    return 1;
                                }))
                ));
    }
}
