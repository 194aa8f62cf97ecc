/*
 * Mutable mining state for one maid: the current target, pillar positions, a blacklist of
 * abandoned targets with retry times, scan timing and stuck counters; giveUp and finishTarget both
 * clear target and stuckTicks, and only giveUp blacklists.
 */
package com.renlatro.shx_touhou_little_maid_mining.mining;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

/**
 * 女仆挖矿的临时数据
 */
public class MiningContext {

    public BlockPos target = null;
    /** 记录垫脚柱方块位置，从底到顶 */
    public final List<BlockPos> pillar = new ArrayList<>();

    public final Map<BlockPos, Long> blacklist = new HashMap<>();
    public long nextScanTime = 0;

    // 卡死检测
    public BlockPos lastPos = null;
    public int stuckTicks = 0;
    public int descendStuckTick = 0;
    /**
     * 放弃当前目标，加入黑名单（6000 tick ≈ 5 分钟后重试）
     */
    public void giveUp(long gameTime) {
        if (target != null) {
            // Stores the retry game time, so giving up at 1000 allows a retry after 7000.
            blacklist.put(target, gameTime + 6000);
        }
        target = null;
        stuckTicks = 0;
    }
    public void finishTarget() {
        target = null;
        stuckTicks = 0;
    }
}
