package com.renlatro.shx_touhou_little_maid_mining.behavior;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.google.common.collect.ImmutableMap;
import com.renlatro.shx_touhou_little_maid_mining.Config;
import com.renlatro.shx_touhou_little_maid_mining.mining.MaidMiningData;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Picks one mining target from a box around the maid and stores it in the shared context; it only
 * works while context.target is null.
 */
public class MaidScanOreBehavior extends Behavior<EntityMaid> {
    public final MiningContext context;

    public MaidScanOreBehavior(MiningContext context) {
        super(ImmutableMap.of(MemoryModuleType.f_26370_, MemoryStatus.REGISTERED));
        this.context = context;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, EntityMaid maid) {
        return context.target == null;
    }

    @Override
    protected boolean m_6737_(ServerLevel level, EntityMaid maid, long gameTime) {
        return context.target == null && gameTime >= context.nextScanTime;
    }

    @Override
    protected void m_6725_(ServerLevel level, EntityMaid maid, long gameTime) {
        System.out.println(">>> 扫描行为 tick 正在运行！");
        // Other calls return early and change nothing unless f_19797_ is a multiple of 20.
        if (maid.f_19797_ % 20 != 0) return;

        int radius = Config.scanRadius;
        int height = Config.scanHeight;
        BlockPos maidPos = maid.m_20183_();
        Set<Block> allowed = MaidMiningData.getEffectiveBlocks(maid);
        Map<Block, Integer> priorityMap = MaidMiningData.getEffectivePriorityMap(maid);

        BlockPos bestPos = null;
        // Starting at Integer.MIN_VALUE lets the first allowed block win even when its priority is
        // negative.
        int bestPriority = Integer.MIN_VALUE;
        double bestDist = Double.MAX_VALUE;

        // The box is (2*radius+1) x (2*height+1) x (2*radius+1); radius 8 and height 4 read 2601
        // positions per scan.
        for (BlockPos pos : BlockPos.m_121940_(
                maidPos.m_7918_(-radius, -height, -radius),
                maidPos.m_7918_(radius, height, radius))) {

            Long until = context.blacklist.get(pos.m_7949_());
            // A blacklisted position is skipped only until its stored game time is reached.
            if (until != null && gameTime < until) continue;

            BlockState state = level.m_8055_(pos);
            if (!allowed.contains(state.m_60734_())) continue;
            if (!isSafeToMine(level, pos)) continue;

            double dist = maidPos.m_123331_(pos);
            int priority = priorityMap.getOrDefault(state.m_60734_(), 0);

            // Higher priority always wins over distance; a priority 2 block at distance 50 beats a
            // priority 1 block at distance 4.
            if (priority > bestPriority || (priority == bestPriority && dist < bestDist)) {
                bestPos = pos.m_7949_();
                bestPriority = priority;
                bestDist= dist;
            }
        }

        if (bestPos != null) {
            context.target = bestPos.m_7949_();
            System.out.println("[女仆挖矿调试] 发现矿石，目标坐标: " + context.target+" 优先级: "+bestPriority);
        }else {
            // 设置下次扫描时间
            context.nextScanTime = gameTime + 100L;
        }
    }

    /** 安全检查 */
    private boolean isSafeToMine(ServerLevel level, BlockPos orePos) {
        for (Direction dir : Direction.values()) {
            BlockPos neighbor = orePos.m_121945_(dir);
            BlockState neighborState = level.m_8055_(neighbor);

            if (neighborState.m_60819_().m_205070_(FluidTags.f_13132_)) {
                return false;
            }

            if (neighborState.m_60713_(Blocks.f_50450_)) {
                return false;
            }
        }
        return true;
    }
}
