// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Registers the game's own /difficulty (DifficultyCommand) in its smallest form: it sets every level's difficulty. */
    public Commands() {
        LiteralArgumentBuilder<CommandSourceStack> difficulty = m_82127_("difficulty").requires(s -> s.m_6761_(2));
        for (Difficulty d : Difficulty.values()) {
            difficulty.then(m_82127_(d.m_19036_()).executes(ctx -> {
                ctx.getSource().m_81377_().m_129785_().forEach(level -> level.setDifficulty(d));
                ctx.getSource().m_288197_(() -> Component.m_237113_("The difficulty has been set to " + d.m_19036_()), true);
                return 0;
            }));
        }
        dispatcher.register(difficulty);
        // The game's /team (TeamCommand) in its smallest form: "add <team>" and "join <team> <member>".
        dispatcher.register(m_82127_("team").requires(s -> s.m_6761_(2))
                .then(m_82127_("add").then(m_82129_("team", StringArgumentType.word()).executes(ctx -> {
                    String name = StringArgumentType.getString(ctx, "team");
                    Scoreboard scoreboard = ctx.getSource().m_81377_().m_129896_();
                    if (scoreboard.m_83489_(name) != null) throw new CommandSyntaxException("A team already exists by that name");
                    scoreboard.m_83492_(name);
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Created team [" + name + "]"), true);
                    return 1;
                })))
                .then(m_82127_("join").then(m_82129_("team", StringArgumentType.word()).then(m_82129_("member", StringArgumentType.word()).executes(ctx -> {
                    String name = StringArgumentType.getString(ctx, "team"), member = StringArgumentType.getString(ctx, "member");
                    Scoreboard scoreboard = ctx.getSource().m_81377_().m_129896_();
                    PlayerTeam team = scoreboard.m_83489_(name);
                    if (team == null) throw new CommandSyntaxException("Unknown team '" + name + "'");
                    scoreboard.m_6546_(member, team);
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Added " + member + " to team [" + name + "]"), true);
                    return 1;
                })))));
    }

    public CommandDispatcher<CommandSourceStack> m_82094_() { return dispatcher; } // getDispatcher
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return LiteralArgumentBuilder.literal(name); } // literal
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) { return RequiredArgumentBuilder.argument(name, type); } // argument

    /** performPrefixedCommand: runs the command (a leading "/" is dropped); failures go to the source and give 0. */
    public int m_230957_(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getRawMessage()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int i = Math.min(e.getInput().length(), e.getCursor());
                MutableComponent context = Component.m_237113_(i > 10 ? "..." : "").m_130946_(e.getInput().substring(Math.max(0, i - 10), i));
                source.m_81352_(context.m_130946_(e.getInput().substring(i)).m_130946_("<--[HERE]"));
            }
        } catch (Exception e) {
            source.m_81352_(Component.m_237115_("command.failed"));
        }
        return 0;
    }
}
