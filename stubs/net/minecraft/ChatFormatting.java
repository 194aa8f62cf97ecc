// Stand-in for Minecraft 1.20.1's ChatFormatting (host stub, not the real game code).
package net.minecraft;

public enum ChatFormatting {
    GRAY, GREEN, WHITE
}
