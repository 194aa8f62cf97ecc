// Stand-in for Brigadier's Suggestion (host stub, not the real library code).
package com.mojang.brigadier.suggestion;

/** A text offered to replace the input from start on. */
public class Suggestion {
    private final int start;
    private final String text;

    public Suggestion(int start, String text) { this.start = start; this.text = text; }

    public String getText() { return text; }

    @Override public boolean equals(Object o) { return o instanceof Suggestion s && s.start == start && s.text.equals(text); }
    @Override public int hashCode() { return 31 * start + text.hashCode(); }
}
