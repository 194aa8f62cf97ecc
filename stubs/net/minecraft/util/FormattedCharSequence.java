// Stand-in for Minecraft 1.20.1's FormattedCharSequence (host stub, not the real game code).
package net.minecraft.util;

/** One laid-out line of text; the stand-in keeps just its characters. */
public interface FormattedCharSequence {
    String asString();

    static FormattedCharSequence forward(String text) {
        return () -> text;
    }
}
