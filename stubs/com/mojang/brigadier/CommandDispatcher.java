// Stand-in for Brigadier's CommandDispatcher (host stub, not the real library code).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** Holds the command tree; parses, runs and completes command lines (words split by single spaces). */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root;

    public CommandDispatcher() { this(new RootCommandNode<>()); }

    public CommandDispatcher(RootCommandNode<S> root) { this.root = root; }

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public ParseResults<S> parse(String command, S source) { return parse(new StringReader(command), source); }

    public ParseResults<S> parse(StringReader command, S source) {
        return parseNodes(root, new StringReader(command), source, new ArrayList<>(), new HashMap<>());
    }

    /**
     * Tries each usable child at the cursor (literals first: a matching literal hides the arguments)
     * and keeps the attempt that reads furthest, a complete one first.
     */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader reader, S source,
                                       List<CommandNode<S>> path, Map<String, Object> args) {
        ParseResults<S> best = new ParseResults<>(source, reader, path, args, null);
        if (!reader.canRead()) return best;
        CommandSyntaxException lastError = null;
        List<CommandNode<S>> candidates = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> lit && matchesLiteral(reader, lit.getLiteral())) {
                candidates = List.of(child);
                break;
            }
            candidates.add(child);
        }
        boolean found = false;
        for (CommandNode<S> child : candidates) {
            if (!child.canUse(source)) continue;
            StringReader r = new StringReader(reader);
            Map<String, Object> childArgs = new HashMap<>(args);
            try {
                child.parse(r, childArgs);
                if (r.canRead() && r.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", r.getString(), r.getCursor());
                }
            } catch (CommandSyntaxException e) {
                lastError = e;
                continue;
            }
            List<CommandNode<S>> childPath = new ArrayList<>(path);
            childPath.add(child);
            ParseResults<S> result;
            if (r.canRead(2)) {
                r.skip();
                result = parseNodes(child, r, source, childPath, childArgs);
            } else {
                result = new ParseResults<>(source, r, childPath, childArgs, null);
            }
            if (!found || better(result, best)) {
                best = result;
                found = true;
            }
        }
        // Only the last failing child's error is kept here, whereas Brigadier's ParseResults keeps
        // one error per node.
        if (!found && lastError != null) best = new ParseResults<>(source, reader, path, args, lastError);
        return best;
    }

    private static boolean matchesLiteral(StringReader reader, String literal) {
        String rest = reader.getRemaining();
        return rest.startsWith(literal) && (rest.length() == literal.length() || rest.charAt(literal.length()) == ' ');
    }

    /**
     * Brigadier ranks complete results first, then those without errors, and otherwise keeps the
     * first; this stub ignores errors and prefers the result whose cursor went further.
     */
    private boolean better(ParseResults<S> a, ParseResults<S> b) {
        if (a.isComplete() != b.isComplete()) return a.isComplete();
        return a.getReader().getCursor() > b.getReader().getCursor();
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getNodes().isEmpty()) throw new CommandSyntaxException("Unknown command", reader.getString(), reader.getCursor());
            if (parse.getError() != null) throw parse.getError();
            throw new CommandSyntaxException("Incorrect argument for command", reader.getString(), reader.getCursor());
        }
        List<CommandNode<S>> nodes = parse.getNodes();
        if (nodes.isEmpty() || nodes.get(nodes.size() - 1).getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", reader.getString(), reader.getCursor());
        }
        return nodes.get(nodes.size() - 1).getCommand().run(parse.getContext());
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        return getCompletionSuggestions(parse, parse.getReader().getString().length());
    }

    /** Suggestions for the word the cursor is in, from the children of the node before it. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse, int cursor) {
        String text = parse.getReader().getString().substring(0, cursor);
        // The word starts after the last space, so a quoted argument holding spaces is split here,
        // whereas Brigadier finds the start from the ranges of the parsed nodes.
        int start = text.lastIndexOf(' ') + 1;
        CommandNode<S> parent = root;
        CommandContext<S> context = new CommandContext<>(parse.getSource(), Map.of());
        if (start > 0) {
            ParseResults<S> before = parse(text.substring(0, start - 1), parse.getSource());
            if (!before.isComplete() || before.getNodes().isEmpty()) return Suggestions.empty();
            parent = before.getNodes().get(before.getNodes().size() - 1);
            context = new CommandContext<>(parse.getSource(), before.getArguments());
        }
        List<Suggestions> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(parse.getSource())) continue;
            try {
                // Each provider's future is joined one after another here, where Brigadier waits
                // on all of them together.
                all.add(child.listSuggestions(context, new SuggestionsBuilder(text, start)).join());
            } catch (CommandSyntaxException ignored) {
                // a provider that cannot suggest adds nothing
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(all));
    }
}
