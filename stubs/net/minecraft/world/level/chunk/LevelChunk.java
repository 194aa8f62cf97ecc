// Stand-in for Minecraft 1.20.1's LevelChunk (host stub, not the real game code).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A 16-wide column of its level; reads and writes go to the level's block storage. */
public class LevelChunk {
    private final Level level;

    public LevelChunk(Level level) { this.level = level; }

    public BlockState m_8055_(BlockPos p) { return level.m_8055_(p); }
}
