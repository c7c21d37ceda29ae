// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.Locale;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.registries.ForgeRegistries;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Registers the game's own /difficulty (DifficultyCommand) in its smallest form: it sets every level's difficulty. */
    public Commands() {
        LiteralArgumentBuilder<CommandSourceStack> difficulty = m_82127_("difficulty").requires(s -> s.m_6761_(2));
        for (Difficulty d : Difficulty.values()) {
            difficulty.then(m_82127_(d.m_19036_()).executes(ctx -> {
                ctx.getSource().m_81377_().m_129785_().forEach(level -> level.setDifficulty(d));
                ctx.getSource().m_288197_(() -> Component.m_237113_("The difficulty has been set to " + d.m_19036_()), true);
                // Always 0 here; the game's command returns the difficulty's id and fails when
                // that difficulty is already set.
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
                    // Gives 1, where the game's command gives the number of teams after the add.
                    return 1;
                })))
                .then(m_82127_("join").then(m_82129_("team", StringArgumentType.word()).then(m_82129_("member", StringArgumentType.word()).executes(ctx -> {
                    // The member is a single plain word taken as the scoreboard name, where the
                    // game's command takes any score holders, selectors included.
                    String name = StringArgumentType.getString(ctx, "team"), member = StringArgumentType.getString(ctx, "member");
                    Scoreboard scoreboard = ctx.getSource().m_81377_().m_129896_();
                    PlayerTeam team = scoreboard.m_83489_(name);
                    if (team == null) throw new CommandSyntaxException("Unknown team '" + name + "'");
                    scoreboard.m_6546_(member, team);
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Added " + member + " to team [" + name + "]"), true);
                    return 1;
                })))));
        // The game's /gamemode (GameModeCommand) in its smallest form: the mode of the player running it.
        LiteralArgumentBuilder<CommandSourceStack> gamemode = m_82127_("gamemode").requires(s -> s.m_6761_(2));
        // Only the source's own mode is set; the game's command also has a form that takes player
        // targets.
        for (GameType type : GameType.values()) {
            String name = type.name().toLowerCase(Locale.ROOT);
            gamemode.then(m_82127_(name).executes(ctx -> {
                if (!ctx.getSource().m_81375_().m_143403_(type)) return 0;
                ctx.getSource().m_288197_(() -> Component.m_237113_("Set own game mode to " + type.name().charAt(0) + name.substring(1) + " Mode"), true);
                return 1;
            }));
        }
        dispatcher.register(gamemode);
        // The game's /kill (KillCommand): a living target takes a killing blow (it dies as from any hurt), any other is removed.
        dispatcher.register(m_82127_("kill").requires(s -> s.m_6761_(2)).then(m_82129_("targets", EntityArgument.m_91460_()).executes(ctx -> {
            // Only the targets form is registered; the game's /kill with no argument kills the
            // source's entity.
            Collection<? extends Entity> targets = EntityArgument.m_91461_(ctx, "targets");
            for (Entity target : targets) {
                if (target instanceof LivingEntity living) living.m_6469_(living.m_9236_().m_269111_().m_269264_(), Float.MAX_VALUE);
                else target.m_142687_(Entity.RemovalReason.KILLED);
            }
            String what = targets.size() == 1 ? targets.iterator().next().m_7755_().getString() : targets.size() + " entities";
            ctx.getSource().m_288197_(() -> Component.m_237113_("Killed " + what), true);
            return targets.size();
        })));
        // The game's /summon (SummonCommand) in its smallest form: an entity type, at x y z (plain numbers) or where the command runs.
        ArgumentType<ResourceLocation> entityType = reader -> {
            int start = reader.getCursor();
            while (reader.canRead() && reader.peek() != ' ') reader.skip();
            return new ResourceLocation(reader.getString().substring(start, reader.getCursor()));
        };
        ArgumentType<Vec3> position = reader -> {
            double[] xyz = new double[3];
            for (int i = 0; i < 3; i++) {
                if (i > 0 && reader.canRead(2) && reader.peek() == ' ') reader.skip();
                int start = reader.getCursor();
                while (reader.canRead() && reader.peek() != ' ') reader.skip();
                try {
                    xyz[i] = Double.parseDouble(reader.getString().substring(start, reader.getCursor()));
                } catch (NumberFormatException e) {
                    throw new CommandSyntaxException(start == reader.getCursor() ? "Incomplete (expected 3 coordinates)" : "Expected a number", reader.getString(), start);
                }
            }
            return new Vec3(xyz[0], xyz[1], xyz[2]);
        };
        dispatcher.register(m_82127_("summon").requires(s -> s.m_6761_(2)).then(m_82129_("entity", entityType)
                .executes(ctx -> summon(ctx.getSource(), ctx.getArgument("entity", ResourceLocation.class), ctx.getSource().m_81371_()))
                .then(m_82129_("pos", position).executes(ctx -> summon(ctx.getSource(), ctx.getArgument("entity", ResourceLocation.class), ctx.getArgument("pos", Vec3.class))))));
    }

    private static int summon(CommandSourceStack source, ResourceLocation id, Vec3 pos) throws CommandSyntaxException {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
        // An unknown id fails here when the command runs, while the game's entity argument already
        // fails while parsing.
        if (type == null || !id.equals(ForgeRegistries.ENTITY_TYPES.getKey(type))) throw new CommandSyntaxException("Can't find element '" + id + "' of type 'minecraft:entity_type'");
        ServerLevel level = source.m_81372_();
        Entity entity = type.m_20615_(level);
        if (entity == null) throw new CommandSyntaxException("Unable to summon entity");
        entity.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, entity.m_146908_(), entity.m_146909_());
        // A mob gets none of the spawn setup that the game's /summon gives it before adding it.
        level.m_7967_(entity);
        source.m_288197_(() -> Component.m_237113_("Summoned new " + entity.m_7755_().getString()), true);
        return 1;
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
