// Stand-in for Minecraft 1.20.1's PositionTracker (host stub, not the real game code).
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;

public interface PositionTracker {
    BlockPos m_6675_();
}
