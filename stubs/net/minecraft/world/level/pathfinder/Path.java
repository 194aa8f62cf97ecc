// Stand-in for Minecraft 1.20.1's Path (host stub, not the real game code).
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

/** A planned walk; here just its target (there is no path-finder). */
public class Path {
    private final BlockPos target;

    public Path(BlockPos target) { this.target = target; }

    public BlockPos getTarget() { return target; }
}
