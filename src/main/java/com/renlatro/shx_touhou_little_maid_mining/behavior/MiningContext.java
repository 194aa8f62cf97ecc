/*
 * Holds one maid's mining state as public mutable fields that the mining task reads and writes
 * directly. Two methods end a round: finishTarget resets the target and breaking fields, and
 * giveUp first blacklists the target for 6000 ticks, then does the same.
 */
package com.renlatro.shx_touhou_little_maid_mining.behavior;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

/**
 * 单个女仆的挖矿状态。
 */
public class MiningContext {

    /** 当前追踪的矿石目标 */
    public BlockPos target = null;
    /** 下次允许搜索的 tick */
    public long nextScanTime = 0L;
    /** 上次发出背包满消息的 tick */
    public long lastFullWarningTime = 0L;
    /** 黑名单：矿石位置 -> 过期 tick */
    public final Map<BlockPos, Long> blacklist = new HashMap<>();
    /** 抵达阶段：防卡死 */
    public BlockPos lastPos = null;
    public int stuckTicks = 0;
    /** 撑柱下降阶段的卡住计数 */
    public int descendStuckTick = 0;
    /** 撑柱堆：放下的垫块位置（顺序，最后一个是栈顶），下降时倒序拆除 */
    public final List<BlockPos> pillar = new ArrayList<>();
    /** 当前正在破坏的方块（null=无） */
    public BlockPos breakingPos = null;
    /** 当前破坏的是否为目标矿石 */
    public boolean breakingIsTarget = false;

    /** 结束一轮挖矿：清除目标及相关状态 */
    public void finishTarget() {
        // lastPos, descendStuckTick, pillar and blacklist are left untouched, so a pillar built
        // for this target is still taken down afterwards.
        target = null;
        stuckTicks = 0;
        nextScanTime = 0L;
        breakingPos = null;
        breakingIsTarget = false;
    }

    /** 放弃本轮目标：拉黑 5 分钟 */
    public void giveUp(long gameTime) {
        if (target != null) {
            blacklist.put(target.m_7949_(), gameTime + 6000L); // 6000 tick = 5 分钟
        }
        finishTarget();
    }
}
