// Stand-in for Minecraft 1.20.1's ChunkSource (host stub, not the real game code).
package net.minecraft.world.level.chunk;

import javax.annotation.Nullable;

public abstract class ChunkSource {
    @Nullable public abstract LevelChunk m_7131_(int x, int z);
}
