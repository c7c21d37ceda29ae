// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod. Generated from the host-API survey; members named as the mod calls them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Nodes in this stub carry no redirects or forks, so execute runs one command for one context,
 * whereas Brigadier's dispatcher follows redirects and runs every forked context.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() { }

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses space-separated literals and arguments from the root, then runs the command of the last node reached. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parseNodes(root, new StringReader(input), new CommandContext<>(source, input, new LinkedHashMap<>(), null), false);
        if (parse.reader.canRead()) {
            if (parse.errors.size() == 1) throw parse.errors.get(0);
            throw new CommandSyntaxException(parse.matched ? "Incorrect argument for command" : "Unknown or incomplete command, see below for error", input, parse.reader.getCursor());
        }
        if (parse.context.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error", input, parse.reader.getCursor());
        return parse.context.getCommand().run(parse.context);
    }

    private record Parse<S>(CommandContext<S> context, StringReader reader, List<CommandSyntaxException> errors, boolean matched) {
        boolean betterThan(Parse<S> o) { // all input read wins, then no errors
            if (reader.canRead() != o.reader.canRead()) return !reader.canRead();
            return errors.isEmpty() && !o.errors.isEmpty();
        }
    }

    private Parse<S> parseNodes(CommandNode<S> node, StringReader original, CommandContext<S> context, boolean matched) {
        List<CommandSyntaxException> errors = new ArrayList<>();
        Parse<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(context.getSource())) continue;
            StringReader reader = new StringReader(original);
            Map<String, Object> arguments = new LinkedHashMap<>(context.getArguments());
            // Only CommandSyntaxException is caught in this stub: a RuntimeException thrown by an
            // argument's parser escapes execute, whereas Brigadier wraps it in a syntax error and
            // tries the next child.
            try {
                child.parse(reader, arguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader.getString(), reader.getCursor());
                }
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            CommandContext<S> next = new CommandContext<>(context.getSource(), context.getInput(), arguments, child.getCommand());
            Parse<S> parse;
            if (reader.canRead(2)) {
                reader.skip();
                parse = parseNodes(child, reader, next, true);
            } else {
                parse = new Parse<>(next, reader, List.of(), true);
            }
            if (best == null || parse.betterThan(best)) best = parse;
        }
        return best != null ? best : new Parse<>(context, original, errors, matched);
    }
}
