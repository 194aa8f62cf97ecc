// Stand-in for Minecraft 1.20.1's NarratableEntry (host stub, not the real game code): a marker only.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
