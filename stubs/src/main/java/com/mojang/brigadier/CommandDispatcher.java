// Stand-in for Brigadier (stubs/): the command tree: registers commands, parses and runs command lines, offers completions.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    /** Splits the line on spaces and walks the tree: a usable literal child first, else an argument that parses the word. */
    public ParseResults<S> parse(String input, S source) {
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = root;
        // The line is split on single spaces and each ArgumentType gets exactly one word, unlike
        // Brigadier, where a type reads from a StringReader and may consume spaces, as a greedy or
        // quoted string does.
        String[] words = input.split(" ", -1);
        for (int i = 0; i < words.length; i++) {
            CommandNode<S> next = child(node, words[i], source, args);
            if (next == null) {
                String at = String.join(" ", List.of(words).subList(0, i + 1));
                String what = node == root ? "Unknown command" : "Incorrect argument for command";
                return new ParseResults<>(input, source, node, args, new CommandSyntaxException(what + ": " + at + "<--[HERE]"));
            }
            node = next;
        }
        return new ParseResults<>(input, source, node, args, null);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /** Runs the command of the deepest node parsed; an unparsed or incomplete line is an error. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.error() != null)
            throw parse.error();
        if (parse.node().getCommand() == null)
            throw new CommandSyntaxException("Unknown or incomplete command: " + parse.input() + "<--[HERE]");
        return parse.node().getCommand().run(new CommandContext<>(parse.source(), parse.input(), parse.arguments()));
    }

    /** Completions for the last word of the line (after its last space). */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.input();
        int cut = input.lastIndexOf(' ');
        String partial = input.substring(cut + 1);
        CommandNode<S> node = root;
        Map<String, Object> args = new HashMap<>();
        if (cut >= 0) {
            ParseResults<S> prefix = parse(input.substring(0, cut), parse.source());
            if (prefix.error() != null)
                return CompletableFuture.completedFuture(new Suggestions(List.of()));
            node = prefix.node();
            args = prefix.arguments();
        }
        SuggestionsBuilder builder = new SuggestionsBuilder(partial);
        CommandContext<S> context = new CommandContext<>(parse.source(), input, args);
        List<String> out = new ArrayList<>();
        for (CommandNode<S> c : node.getChildren()) {
            if (!c.canUse(parse.source()))
                continue;
            if (c.getType() == null && c.getName().startsWith(partial.toLowerCase()))
                builder.suggest(c.getName());
            else if (c.getCustomSuggestions() != null)
                try {
                    out.addAll(c.getCustomSuggestions().getSuggestions(context, new SuggestionsBuilder(partial)).join().getList());
                } catch (CommandSyntaxException e) {
                    // no completions from this argument
                }
        }
        out.forEach(builder::suggest);
        return builder.buildFuture();
    }

    private CommandNode<S> child(CommandNode<S> node, String word, S source, Map<String, Object> args) {
        for (CommandNode<S> c : node.getChildren())
            if (c.getType() == null && c.getName().equals(word) && c.canUse(source))
                return c;
        for (CommandNode<S> c : node.getChildren()) {
            if (c.getType() == null || !c.canUse(source))
                continue;
            try {
                args.put(c.getName(), c.getType().parse(word));
                return c;
            } catch (CommandSyntaxException e) {
                // try the next argument
            }
        }
        return null;
    }
}
