// Stand-in for Brigadier's ParseResults (host stub, not the real library code).
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.List;
import java.util.Map;

/** How far a command line parsed: the nodes matched, the argument values and where reading stopped. */
public class ParseResults<S> {
    private final S source;
    private final StringReader reader;
    private final List<CommandNode<S>> nodes;
    private final Map<String, Object> arguments;
    private final CommandSyntaxException error;

    public ParseResults(S source, StringReader reader, List<CommandNode<S>> nodes, Map<String, Object> arguments,
                        CommandSyntaxException error) {
        this.source = source;
        this.reader = reader;
        this.nodes = List.copyOf(nodes);
        this.arguments = arguments;
        this.error = error;
    }

    public S getSource() { return source; }
    /** The reader, with its cursor where parsing stopped. */
    public StringReader getReader() { return reader; }
    public List<CommandNode<S>> getNodes() { return nodes; }
    public Map<String, Object> getArguments() { return arguments; }
    /** Why parsing stopped early, if it did. */
    public CommandSyntaxException getError() { return error; }
    public CommandContext<S> getContext() { return new CommandContext<>(source, arguments); }
    public boolean isComplete() { return !reader.canRead(); }
}
