// Stand-in for Minecraft 1.20.1's LevelChunk (host stub, not the real game code).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A 16-wide column of its level; reads and writes go to the level's block storage. */
public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) { this.level = level; this.pos = pos; }

    public ChunkPos getPos() { return pos; }
    public BlockState m_8055_(BlockPos p) { return level.m_8055_(p); }
}
