// Stand-in for Minecraft 1.20.1's FormattedText (host stub, not the real game code).
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
