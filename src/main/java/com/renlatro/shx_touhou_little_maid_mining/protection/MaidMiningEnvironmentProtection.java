/*
 * Runs on each maid tick event, only for maids whose task uid equals the mining task id, and
 * applies two independent reactions. The first is a per-maid counter that breaks blocks inside the
 * maid's bounding box once it reaches 30 consecutive ticks in which m_5830_ holds. The second
 * clears lava-tagged fluid within one block of the maid's position whenever any block under its
 * box holds lava. Counters live in one static map keyed by the maid's int id and shared by all
 * maids. An entry is dropped when the maid stops mining, when m_5830_ fails, or right after blocks
 * are broken. handleSuffocation always runs before handleLava within a tick.
 */
package com.renlatro.shx_touhou_little_maid_mining.protection;

import com.github.tartaricacid.touhoulittlemaid.api.event.MaidTickEvent;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 女仆挖矿时的环境保护：
 * 1. 窒息：被方块包裹 30 tick 后破坏碰撞箱内的方块
 * 2. 岩浆：身处岩浆时，1 格范围内岩浆变为空气
 * 仅当任务为 shx_touhou_little_maid_mining:maid_mining_task 时生效
 */
@Mod.EventBusSubscriber(modid = "shx_touhou_little_maid_mining")
public class MaidMiningEnvironmentProtection {

    private static final ResourceLocation MINING_TASK_ID = new ResourceLocation("shx_touhou_little_maid_mining", "maid_mining_task");
    private static final int SUFFOCATION_THRESHOLD = 30;
    private static final int LAVA_CLEAR_RADIUS = 1;
    /**
     * Holds consecutive-tick counts per maid id; a missing key means zero.
     */
    private static final Map<Integer, Integer> suffocationTimers = new HashMap<>();

    @SubscribeEvent
    public static void onMaidTick(MaidTickEvent event) {
        EntityMaid maid = event.getMaid();
        // Events with no maid, or whose level passes the m_5776_ check, stop here; the later casts
        // to ServerLevel rely on this return.
        if (maid == null || maid.m_9236_().m_5776_()) return;

        boolean isMining = maid.getTask() != null
                && MINING_TASK_ID.equals(maid.getTask().getUid());

        if (!isMining) {
            // Leaving the mining task drops the counter, so returning to mining starts counting
            // from zero again.
            suffocationTimers.remove(maid.m_19879_());
            return;
        }

        handleSuffocation(maid);
        handleLava(maid);
    }

    private static void handleSuffocation(EntityMaid maid) {
        // The counter only grows over unbroken runs of ticks where m_5830_ holds; a single tick
        // without it resets the count.
        if (!maid.m_5830_()) {
            suffocationTimers.remove(maid.m_19879_());
            return;
        }

        // Ticks 1 to 29 store 1 to 29. On the 30th tick the timer reaches the threshold, so blocks
        // break and the entry is cleared, meaning another break needs a fresh run of 30 ticks.
        int timer = suffocationTimers.getOrDefault(maid.m_19879_(), 0) + 1;
        suffocationTimers.put(maid.m_19879_(), timer);

        if (timer >= SUFFOCATION_THRESHOLD) {
            breakBlocksStuckIn(maid);
            suffocationTimers.remove(maid.m_19879_());
        }
    }

    private static void breakBlocksStuckIn(EntityMaid maid) {
        ServerLevel level = (ServerLevel) maid.m_9236_();
        AABB box = maid.m_20191_();
        // Shrinking by 0.1 on every side keeps out blocks that only touch a face of the box. For
        // example, with maxY exactly 2.0 the shrunk maxY is 1.9, which floors to 1, so the block
        // at y=2 is skipped.
        AABB shrunk = box.m_82406_(-0.1);
        BlockPos min = BlockPos.m_274561_(shrunk.f_82288_, shrunk.f_82289_, shrunk.f_82290_);
        BlockPos max = BlockPos.m_274561_(shrunk.f_82291_, shrunk.f_82292_, shrunk.f_82293_);

        // The range covers both corners inclusively.
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            BlockState state = level.m_8055_(pos);
            // Only breakable blocks with no fluid are broken; air, fluids, blocks holding a fluid
            // and unbreakable blocks are left. Passing true makes the broken blocks drop items.
            if (!state.m_60795_() && state.m_60819_().m_76178_() && state.m_60800_(level, pos) >= 0) {
                level.m_46961_(pos, true);
            }
        }
    }

    private static void handleLava(EntityMaid maid) {
        ServerLevel level = (ServerLevel) maid.m_9236_();
        BlockPos center = maid.m_20183_();
        AABB box = maid.m_20191_();

        // Lava detection uses the full, unshrunk box, so lava in a block the box merely touches
        // still triggers clearing.
        if (!isInLava(level, box)) return;

        // The cleared region is always a 3×3×3 cube of 27 positions around the maid's block
        // position, whatever the box size.
        BlockPos min = center.m_7918_(-LAVA_CLEAR_RADIUS, -LAVA_CLEAR_RADIUS, -LAVA_CLEAR_RADIUS);
        BlockPos max = center.m_7918_(LAVA_CLEAR_RADIUS, LAVA_CLEAR_RADIUS, LAVA_CLEAR_RADIUS);

        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60819_().m_205070_(FluidTags.f_13132_)) {
                // Every lava-tagged position is replaced with the default state of
                // Blocks.f_50016_, using flags value 3.
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }

    private static boolean isInLava(ServerLevel level, AABB box) {
        BlockPos min = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
        BlockPos max = BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_);
        // Returns on the first lava-tagged position, so the scan cost is bounded by the box's
        // block count.
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60819_().m_205070_(FluidTags.f_13132_)) {
                return true;
            }
        }
        return false;
    }
}
