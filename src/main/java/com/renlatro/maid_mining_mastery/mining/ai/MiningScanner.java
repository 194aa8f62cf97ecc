/*
 * Picks one mining target for a maid by scanning a box around her and keeping the candidate with
 * the lowest non-negative OreRules priority, with ties broken by squared distance to the maid.
 * verticalRange sets the box height from the same mode and radius that findNearby uses for its
 * width, and findNearby may raise the box floor to a given walkable Y. The chunk is looked up once
 * per chunk change and reused through the inner loops, and any column whose lookup returns null is
 * skipped. isExposed, isTouchingLava and isTouchingWater are the per-block filters, and they can
 * also be called on their own.
 */
package com.renlatro.maid_mining_mastery.mining.ai;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.renlatro.maid_mining_mastery.mining.MiningMode;
import com.renlatro.maid_mining_mastery.mining.MiningSettings;
import com.renlatro.maid_mining_mastery.mining.OreRules;

import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * 挖矿扫描器：在指定半径内找出优先级最高、距离最近的可挖方块。
 * 按列缓存当前 chunk，只读取已加载的 chunk。
 */
public final class MiningScanner {
    /**
     * Upper bound for the horizontal radius outside passive mode; passive mode caps it at 12
     * instead.
     */
    public static final int MAX_SCAN_RADIUS = 64;
    /**
     * Upper bound for how far above the maid a non-passive scan reaches.
     */
    private static final int MAX_SCAN_VERTICAL = 16;

    private MiningScanner() {}

    /**
     * The height is clamped by the already-clamped width, so the box is never taller than it is
     * wide. Passive with radius 20 gives width 12 and height 8; active with radius 40 gives 40 and
     * 16; active with radius 5 gives 5 and 5.
     */
    public static int verticalRange(MiningSettings settings) {
        boolean passive = settings.mode() == MiningMode.PASSIVE;
        int horizontalRadius = passive ? Math.min(settings.radius(), 12) : Math.min(settings.radius(), MAX_SCAN_RADIUS);
        return passive ? Math.min(8, horizontalRadius) : Math.min(horizontalRadius, MAX_SCAN_VERTICAL);
    }

    /**
     * 无状态全量扫描：返回范围内优先级最高（数值最小）的可挖方块，同优先级取离女仆最近的。
     * 被动模式下还要求方块离主人不超过 16 格且有一面暴露。
     */
    @Nullable
    public static BlockPos findNearby(ServerLevel level, EntityMaid maid, MiningSettings settings,
                                      Collection<BlockPos> blacklist, int minWalkableY) {
        boolean passive = settings.mode() == MiningMode.PASSIVE;
        BlockPos origin = maid.m_20183_();
        // This must match the clamp in verticalRange, or the width and height are worked out from
        // different radii.
        int horizontal = passive ? Math.min(settings.radius(), 12) : Math.min(settings.radius(), MAX_SCAN_RADIUS);
        int vertical = verticalRange(settings);
        // This is the lowest dy scanned. Integer.MIN_VALUE means no floor was given, so the scan
        // goes down the full vertical range. Otherwise the floor rises to minWalkableY but never
        // drops below -vertical: origin y 30, minWalkableY 25 and vertical 16 give max(-16, -5) =
        // -5.
        int minWalkableDy = minWalkableY == Integer.MIN_VALUE ? -vertical : Math.max(-vertical, minWalkableY - origin.m_123342_());

        // The owner is looked up only in passive mode. If it is null, the distance check is
        // skipped but the exposure check still applies.
        LivingEntity owner = passive ? maid.m_269323_() : null;
        // The limit is squared so it can be compared with the squared distance and no root is
        // needed.
        double ownerDistanceSquared = 16.0D * 16.0D;

        int bestPriority = Integer.MAX_VALUE;
        double bestDistanceSquared = Double.MAX_VALUE;
        BlockPos bestTarget = null;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        // cachedChunk, chunkReady and the last chunk coordinates form a one-entry cache. Because
        // dz is the inner loop, neighbouring columns mostly share a chunk, so a new lookup only
        // happens when a chunk border is crossed.
        LevelChunk cachedChunk = null;
        boolean chunkReady = false;
        int lastChunkX = Integer.MIN_VALUE;
        int lastChunkZ = Integer.MIN_VALUE;

        int minLevelY = level.m_141937_();
        int maxLevelY = level.m_151558_() - 1;

        for (int dx = -horizontal; dx <= horizontal; dx++) {
            int originX = origin.m_123341_() + dx;
            // Shifting right by 4 floor-divides by 16, which also works for negative coordinates:
            // x = -1 gives chunk -1, not 0.
            int chunkX = originX >> 4;
            for (int dz = -horizontal; dz <= horizontal; dz++) {
                int originZ = origin.m_123343_() + dz;
                int chunkZ = originZ >> 4;

                if (!chunkReady || chunkX != lastChunkX || chunkZ != lastChunkZ) {
                    lastChunkX = chunkX;
                    lastChunkZ = chunkZ;
                    chunkReady = true;
                    cachedChunk = level.m_7726_().m_7131_(chunkX, chunkZ);
                }
                if (cachedChunk == null) {
                    continue;
                }

                for (int dy = minWalkableDy; dy <= vertical; dy++) {
                    int worldY = origin.m_123342_() + dy;
                    // Keeps Y within the level's height limits, since the scan box can reach past
                    // them near the top or bottom.
                    if (worldY < minLevelY || worldY > maxLevelY) {
                        continue;
                    }
                    pos.m_122178_(originX, worldY, originZ);
                    BlockState state = cachedChunk.m_8055_(pos);
                    if (state.m_60795_()) {
                        continue;
                    }
                    // A negative priority means the rules do not target this state.
                    int priority = OreRules.priorityOf(settings.rules(), state);
                    if (priority < 0) {
                        continue;
                    }
                    // pos is reused, so blacklist.contains depends on BlockPos comparing by
                    // coordinates.
                    if (!blacklist.isEmpty() && blacklist.contains(pos)) {
                        continue;
                    }
                    // The fluid checks come after the cheaper rule and blacklist tests, because
                    // each one reads up to seven positions.
                    if (settings.avoidLava() && isTouchingLava(level, pos)) {
                        continue;
                    }
                    if (settings.avoidWater() && isTouchingWater(level, pos)) {
                        continue;
                    }
                    if (passive) {
                        // The distance is measured from the owner to the block's centre and
                        // compared with 16 squared.
                        if (owner != null && owner.m_20238_(Vec3.m_82512_(pos)) > ownerDistanceSquared) {
                            continue;
                        }
                        if (!isExposed(level, pos)) {
                            continue;
                        }
                    }
                    if (!maid.canDestroyBlock(pos)) {
                        continue;
                    }

                    double distanceSquared = maid.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D);
                    // The strict comparison keeps the first candidate found at equal priority and
                    // distance, which is the one with the lowest dx, then dz, then dy.
                    if (priority < bestPriority || (priority == bestPriority && distanceSquared < bestDistanceSquared)) {
                        bestPriority = priority;
                        bestDistanceSquared = distanceSquared;
                        // pos is overwritten on every iteration, so the stored target must be a
                        // separate value taken from it here.
                        bestTarget = pos.m_7949_();
                    }
                }
            }
        }
        return bestTarget;
    }

    /**
     * Checks the six sides in Direction.values() order and stops at the first side that decides
     * the answer. A neighbour failing the m_46749_ check returns false at once, even if a later
     * side would be open. A neighbour that is air or holds a non-empty fluid returns true.
     */
    public static boolean isExposed(ServerLevel level, BlockPos pos) {
        for (Direction side : Direction.values()) {
            BlockPos neighbour = pos.m_121945_(side);
            if (!level.m_46749_(neighbour)) {
                return false;
            }
            BlockState neighbourState = level.m_8055_(neighbour);
            if (neighbourState.m_60795_() || !level.m_6425_(neighbour).m_76178_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the block itself and its six neighbours. A neighbour failing the m_46749_ check is
     * ignored here, whereas isExposed gives up on it.
     */
    public static boolean isTouchingLava(ServerLevel level, BlockPos pos) {
        if (level.m_6425_(pos).m_205070_(FluidTags.f_13132_)) {
            return true;
        }
        for (Direction side : Direction.values()) {
            BlockPos neighbour = pos.m_121945_(side);
            if (level.m_46749_(neighbour) && level.m_6425_(neighbour).m_205070_(FluidTags.f_13132_)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same logic as isTouchingLava, but with the water tag.
     */
    public static boolean isTouchingWater(ServerLevel level, BlockPos pos) {
        if (level.m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
            return true;
        }
        for (Direction side : Direction.values()) {
            BlockPos neighbour = pos.m_121945_(side);
            if (level.m_46749_(neighbour) && level.m_6425_(neighbour).m_205070_(FluidTags.f_13131_)) {
                return true;
            }
        }
        return false;
    }
}
