// Stand-in for Minecraft 1.20.1's CreativeModeTab (host stub, not the real game code).
package net.minecraft.world.item;

public class CreativeModeTab {
}
