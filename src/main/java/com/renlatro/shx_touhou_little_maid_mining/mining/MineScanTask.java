/*
 * This brain behaviour chooses the maid's next block to mine and stores it in the shared mining
 * context. It starts only when there is no target, and keeps running while none is set and the
 * scan cooldown has passed. On ticks that fall on the configured interval, it searches a box
 * around her for blocks in her priority map. The highest priority wins, then the nearest block. A
 * hit resets stuckTicks; a miss pushes nextScanTime 100 ticks ahead.
 */
package com.renlatro.shx_touhou_little_maid_mining.mining;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.google.common.collect.ImmutableMap;
import com.renlatro.shx_touhou_little_maid_mining.MiningConfig;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class MineScanTask extends Behavior<EntityMaid> {

    private static final long FAIL_COOLDOWN = 100L;

    /**
     * The scan spans 5 blocks below to 10 above her block position, 16 layers in all.
     */
    private static final int SCAN_DOWN = 5;
    private static final int SCAN_UP = 10;

    private final MiningContext context;

    public MineScanTask(MiningContext context) {
        super(ImmutableMap.of(MemoryModuleType.f_26370_, MemoryStatus.REGISTERED));
        this.context = context;
    }

    /**
     * precondition: target == null 才允许启动
     */
    @Override
    protected boolean m_6114_(ServerLevel level, EntityMaid maid) {
        return context.target == null;
    }

    /**
     * 继续条件: 没有目标且到扫描时间了 才继续执行
     */
    @Override
    protected boolean m_6737_(ServerLevel level, EntityMaid maid, long gameTime) {
        return context.target == null && gameTime >= context.nextScanTime;
    }

    @Override
    protected void m_6725_(ServerLevel level, EntityMaid maid, long gameTime) {
        Map<Block, Integer> whitelist = MaidMiningData.getEffectivePriorityMap(maid);
        // The check uses the maid's own tick count, so with an interval of 20 only every 20th of
        // her ticks actually scans.
        if (maid.f_19797_ % MiningConfig.SCAN_INTERVAL_TICKS.get() != 0) return;

        // 有活动范围限制时，扫描半径不超过限制半径
        int radius = MiningConfig.SCAN_RADIUS.get();
        if (maid.m_21536_()) {
            // 水平半径：取限制半径与配置值的较小者
            radius = Math.min(radius, Math.round(maid.m_21535_()));
        }

        BlockPos center = maid.m_20183_();
        BlockPos bestPos = null;
        int bestPriority = -1;
        double bestDist = Double.MAX_VALUE;
        for (int x = -radius; x <= radius; x++) {
            for (int y = -SCAN_DOWN; y <= SCAN_UP; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos pos = center.m_7918_(x, y, z);
                    Long blacklistUntil = context.blacklist.get(pos);
                    // Blacklisted positions are skipped until gameTime reaches their stored expiry
                    // tick.
                    if (blacklistUntil != null && gameTime < blacklistUntil) continue;

                    BlockState state = level.m_8055_(pos);
                    if (state.m_60795_()) continue;
                    Block blockType = state.m_60734_();
                    int priority = whitelist.getOrDefault(blockType, -1);
                    if (priority < 0) continue;

                    double dist = center.m_123331_(pos);
                    // A strictly higher priority always wins. On a tie, only a strictly smaller
                    // squared distance replaces the current best, so among equally near blocks the
                    // first one scanned is kept (lowest x, then y, then z).
                    if (priority > bestPriority
                            || (priority == bestPriority && dist < bestDist)) {
                        bestPos = pos;
                        bestPriority = priority;
                        bestDist = dist;
                    }
                }
            }
        }

        if (bestPos != null) {
            context.target = bestPos;
            context.stuckTicks = 0;
        } else {
            context.nextScanTime = gameTime + FAIL_COOLDOWN;
        }
    }
}
