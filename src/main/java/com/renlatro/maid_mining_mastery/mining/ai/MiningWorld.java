/*
 * Stateless world queries used in mining movement: fluid tests by tag, openness, collision and
 * hardness tests, and searches downward, upward and outward for a spot where a maid can stand. The
 * searches build on canStand and hasCollision, and each returns the first match in its own scan
 * order, not necessarily the nearest one.
 */
package com.renlatro.maid_mining_mastery.mining.ai;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** 挖矿世界查询：流体、可站立点、下落落点、向上找空位。 */
public final class MiningWorld {
    private MiningWorld() {}

    // ---- 流体查询 ----

    public static boolean isLava(ServerLevel level, BlockPos pos) {
        return level.m_6425_(pos).m_205070_(FluidTags.f_13132_);
    }

    public static boolean isWater(ServerLevel level, BlockPos pos) {
        return level.m_6425_(pos).m_205070_(FluidTags.f_13131_);
    }

    /** 纯流体方块（源或流动态，不含含水方块）。 */
    public static boolean isFluidBlock(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // A waterlogged block fails because the block matching its fluid differs from its own
        // state.
        return !state.m_60819_().m_76178_() && state.m_60819_().m_76188_() == state;
    }

    /** 可直接进入的格子：空气或水。 */
    public static boolean isOpen(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60795_() || isWater(level, pos);
    }

    /** 可覆盖的方块：空气或可替换方块，且不含流体。 */
    public static boolean isReplaceable(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // Requiring an empty fluid rules out replaceable blocks that hold water or lava.
        return (state.m_60795_() || state.m_247087_()) && state.m_60819_().m_76178_();
    }

    public static boolean hasCollision(ServerLevel level, BlockPos pos) {
        return !level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }

    /** 方块可挖：非空气、不含流体、硬度不为负（排除基岩/屏障等）。 */
    public static boolean isDiggable(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_() || !state.m_60819_().m_76178_()) return false;
        // Zero-hardness blocks pass; only negative hardness is refused.
        return state.m_60800_(level, pos) >= 0.0f;
    }

    // ---- 路径评估 ----

    /** 可站立：脚/头为空气 + 下方有碰撞 + 脚下与所在格无岩浆。 */
    public static boolean canStand(ServerLevel level, BlockPos pos) {
        // Both the position and the block above must be air, the block below must have collision,
        // and neither the position nor the block below may be lava.
        if (!level.m_8055_(pos).m_60795_() || !level.m_8055_(pos.m_7494_()).m_60795_()) return false;
        return hasCollision(level, pos.m_7495_()) && !isLava(level, pos) && !isLava(level, pos.m_7495_());
    }

    /** 挖空 {@code block} 后向下第一个有碰撞的格子的距离（0 = 先遇到岩浆，-1 = maxFall 内无碰撞格）。 */
    public static int dropAfterDig(ServerLevel level, BlockPos block, int maxFall) {
        for (int i = 1; i <= maxFall; i++) {
            BlockPos below = block.m_6625_(i);
            if (isLava(level, below)) return 0;
            if (hasCollision(level, below)) return i;
        }
        return -1;
    }

    /** 在 {@code base} 周围从半径 2 起由近到远找可站立点，找不到返回 null。 */
    @Nullable
    public static BlockPos findStandingSpot(ServerLevel level, BlockPos base, int radius) {
        // Each pass covers the full square, so the first pass (r = 2) already includes base and
        // its direct neighbours, and later passes recheck the inner cells before reaching the new
        // edge. Within a pass, the winner is decided by dx, then dz, then dy from -1 to 2, not by
        // true distance. A radius below 2 returns null.
        for (int r = 2; r <= radius; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    for (int dy = -1; dy <= 2; dy++) {
                        BlockPos pos = base.m_7918_(dx, dy, dz);
                        if (canStand(level, pos)) return pos;
                    }
                }
            }
        }
        return null;
    }

    /** 从 {@code from} 向下 maxFall 格内找第一个可站立点；先遇到有碰撞的格子则返回 null。 */
    @Nullable
    public static BlockPos findLanding(ServerLevel level, BlockPos from, int maxFall) {
        // The scan starts at from itself. Starting at y 70 with air at 70 and 69 and a solid block
        // at 68, it returns 69. A colliding cell that cannot be stood in ends the search.
        for (int i = 0; i <= maxFall; i++) {
            BlockPos pos = from.m_6625_(i);
            if (canStand(level, pos)) return pos;
            if (hasCollision(level, pos)) return null;
        }
        return null;
    }

    /** 从 {@code base} 向上找第一个空气格；遇到未加载区块或 maxUp 内找不到返回 null。 */
    @Nullable
    public static BlockPos findAirAbove(ServerLevel level, BlockPos base, int maxUp) {
        // base itself is never tested, and the first position failing the m_46749_ check stops the
        // search with null.
        for (int i = 1; i <= maxUp; i++) {
            BlockPos pos = base.m_6630_(i);
            if (!level.m_46749_(pos)) return null;
            if (level.m_8055_(pos).m_60795_()) return pos;
        }
        return null;
    }
}
