// Stand-in for brigadier's CommandDispatcher: holds the command tree, parses and runs command lines, and lists completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the whole line and runs the command of the last node reached. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = parse(root, new StringReader(input), source, arguments);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private CommandNode<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.getCommand() == null) {
                throw reader.error("Unknown or incomplete command");
            }
            return node;
        }
        if (node != root) {
            reader.skip();
        }
        int start = reader.getCursor();
        List<CommandSyntaxException> errors = new ArrayList<>();
        for (CommandNode<S> child : relevantChildren(node, reader, source)) {
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
                }
                CommandNode<S> result = parse(child, reader, source, childArguments);
                arguments.putAll(childArguments);
                return result;
            } catch (CommandSyntaxException e) {
                errors.add(e);
            }
        }
        reader.setCursor(start);
        if (errors.size() == 1) {
            throw errors.get(0);
        }
        throw reader.error(node == root ? "Unknown or incomplete command" : "Incorrect argument for command");
    }

    /** A usable literal named like the next word wins; otherwise every usable argument node is tried. */
    private List<CommandNode<S>> relevantChildren(CommandNode<S> node, StringReader reader, S source) {
        int start = reader.getCursor();
        CommandNode<S> literal = node.getChild(reader.readWord());
        reader.setCursor(start);
        // Unlike brigadier, this stub falls back to the argument nodes when the literal's
        // requirement rejects the source. Brigadier's relevant-node lookup returns a matching
        // literal even if the source may not use it, so no argument node is tried and parsing
        // fails.
        if (literal instanceof LiteralCommandNode && literal.canUse(source)) {
            return List.of(literal);
        }
        List<CommandNode<S>> result = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof ArgumentCommandNode && child.canUse(source)) {
                result.add(child);
            }
        }
        return result;
    }

    /** Completions for the word being typed at the end of a partial line, from every node the source may use. */
    public List<String> suggest(String partialInput, S source) {
        // Brigadier has no such method; its completions come as a future from
        // getCompletionSuggestions on a parse result. This stub also drops every provider text
        // that does not start with the typed word, ignoring case and a leading double quote, where
        // brigadier keeps what providers return.
        Set<String> result = new LinkedHashSet<>();
        collectSuggestions(root, new StringReader(partialInput), source, new LinkedHashMap<>(), result);
        return List.copyOf(result);
    }

    private void collectSuggestions(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments,
                                    Set<String> result) {
        int start = reader.getCursor();
        String input = reader.getString();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            boolean parsed;
            try {
                child.parse(reader, childArguments);
                parsed = true;
            } catch (CommandSyntaxException e) {
                parsed = false;
            }
            if (parsed && reader.canRead() && reader.peek() == ' ') {
                reader.skip();
                collectSuggestions(child, reader, source, childArguments, result);
            } else if (parsed ? !reader.canRead() : isLastWord(input.substring(start))) {
                SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
                try {
                    for (String text : child.listSuggestions(new CommandContext<>(source, arguments), builder)
                            .join().getList()) {
                        if (unquoted(text).startsWith(unquoted(builder.getRemaining()))) {
                            result.add(text);
                        }
                    }
                } catch (CommandSyntaxException ignored) {
                    // a provider that cannot suggest here offers nothing
                }
            }
        }
        reader.setCursor(start);
    }

    private static boolean isLastWord(String remaining) {
        return remaining.startsWith("\"") ? remaining.indexOf('"', 1) < 0 : remaining.indexOf(' ') < 0;
    }

    private static String unquoted(String text) {
        return (text.startsWith("\"") ? text.substring(1) : text).toLowerCase();
    }
}
