// Stand-in for Minecraft 1.20.1's BlockPosTracker (host stub, not the real game code).
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;

public class BlockPosTracker implements PositionTracker {
    private final BlockPos pos;

    public BlockPosTracker(BlockPos pos) {
        this.pos = pos.m_7949_();
    }

    @Override
    public BlockPos m_6675_() {
        return pos;
    }
}
