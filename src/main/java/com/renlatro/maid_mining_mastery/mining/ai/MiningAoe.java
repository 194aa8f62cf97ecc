package com.renlatro.maid_mining_mastery.mining.ai;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Positions that the area and vein tools break along with the mined block.
 */
public final class MiningAoe {
    /** Connected blocks one vein break may take per expanded level (level 0 included). */
    private static final int VEIN_BLOCKS_PER_LEVEL = 16;

    private MiningAoe() {}

    /**
     * Offsets of the cube around the mined block, radius 1 plus the tool's expanded level, nearest
     * first; the centre itself is left out.
     */
    public static List<BlockPos> areaOffsets(ItemStack tool) {
        int radius = 1 + MiningTool.expandedLevel(tool);
        List<BlockPos> offsets = new ArrayList<>();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (dx != 0 || dy != 0 || dz != 0) {
                        offsets.add(BlockPos.f_121853_.m_7918_(dx, dy, dz));
                    }
                }
            }
        }
        offsets.sort(Comparator.comparingDouble(offset -> offset.m_123331_(BlockPos.f_121853_)));
        return offsets;
    }

    /**
     * The blocks of {@code veinBlock} connected face to face to the centre, reached from its
     * neighbours (the centre is already broken), nearest first and at most
     * {@link #VEIN_BLOCKS_PER_LEVEL} per expanded level of the tool.
     */
    public static List<BlockPos> veinPositions(ServerLevel level, BlockPos center, Block veinBlock, ItemStack tool) {
        int limit = VEIN_BLOCKS_PER_LEVEL * (1 + MiningTool.expandedLevel(tool));
        List<BlockPos> found = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        seen.add(center);
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(center);
        while (!queue.isEmpty() && found.size() < limit) {
            BlockPos pos = queue.poll();
            for (Direction direction : Direction.values()) {
                BlockPos next = pos.m_121945_(direction);
                if (found.size() < limit && seen.add(next) && level.m_8055_(next).m_60734_() == veinBlock) {
                    found.add(next);
                    queue.add(next);
                }
            }
        }
        return found;
    }
}
