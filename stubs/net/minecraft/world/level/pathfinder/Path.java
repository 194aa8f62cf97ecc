// Stand-in for Minecraft 1.20.1's Path (host stub, not the real game code).
package net.minecraft.world.level.pathfinder;

/** A planned walk; there is no path-finder here, so none is ever made. */
public class Path {
}
