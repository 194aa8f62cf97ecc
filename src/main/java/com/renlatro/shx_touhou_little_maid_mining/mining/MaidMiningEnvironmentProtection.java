/*
 * On each server-side maid tick, and only while the maid's task uid equals the mining id, this
 * class guards her against two hazards. A static map keyed by entity id counts consecutive ticks
 * she spends inside blocks, and at the threshold the blocks in her box are broken with drops.
 * Separately, if lava-tagged fluid overlaps her bounding box, it is replaced with air in the cube
 * around her block position. Switching off the mining task clears her counter, so a later mining
 * session starts from zero.
 */
package com.renlatro.shx_touhou_little_maid_mining.mining;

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

@Mod.EventBusSubscriber(modid = "shx_touhou_little_maid_mining")
public class MaidMiningEnvironmentProtection {

    private static final ResourceLocation MINING_TASK_ID =
            new ResourceLocation("shx_touhou_little_maid_mining", "mining");

    /**
     * With 30, the 30th consecutive tick inside blocks triggers the break, and the count then
     * restarts.
     */
    private static final int SUFFOCATION_THRESHOLD = 30;
    /**
     * A value of 1 clears a 3x3x3 cube, 27 positions centred on her block position.
     */
    private static final int LAVA_CLEAR_RADIUS = 1;

    /** maidId -> consecutive suffocation tick count */
    private static final Map<Integer, Integer> suffocationTimers = new HashMap<>();

    @SubscribeEvent
    public static void onMaidTick(MaidTickEvent event) {
        EntityMaid maid = event.getMaid();
        if (maid == null || maid.m_9236_().m_5776_()) return;

        boolean isMining = maid.getTask() != null
                && MINING_TASK_ID.equals(maid.getTask().getUid());
        if (!isMining) {
            // Clean up suffocation timer when task switches away from mining
            suffocationTimers.remove(maid.m_19879_());
            return;
        }

        handleSuffocation(maid);
        handleLava(maid);
    }

    // ─── 窒息处理 ─────────────────────────────────────────────────────────────

    private static void handleSuffocation(EntityMaid maid) {
        if (!maid.m_5830_()) {
            suffocationTimers.remove(maid.m_19879_());
            return;
        }

        // A missing entry counts as 0, so the first tick inside blocks stores 1.
        int count = suffocationTimers.getOrDefault(maid.m_19879_(), 0) + 1;
        suffocationTimers.put(maid.m_19879_(), count);

        if (count >= SUFFOCATION_THRESHOLD) {
            breakBlocksStuckIn(maid);
            // Removing the entry resets the count, so if she is still stuck, another 30 ticks pass
            // before the next break.
            suffocationTimers.remove(maid.m_19879_());
        }
    }

    /**
     * 破坏女仆碰撞箱内卡住的方块（掉落物品）。
     */
    private static void breakBlocksStuckIn(EntityMaid maid) {
        ServerLevel level = (ServerLevel) maid.m_9236_();
        // Grown by 0.1 so blocks just touching the box edge are included; the bottom stays at her
        // feet, so the floor she stands on is not.
        AABB box = maid.m_20191_().m_82406_(0.1);
        // The sides and top come from the adjusted box, but the bottom is the maid's own box
        // minimum. Both corners are floored to block coordinates.
        BlockPos min = BlockPos.m_274561_(box.f_82288_, maid.m_20191_().f_82289_, box.f_82290_);
        BlockPos max = BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_);

        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            BlockState state = level.m_8055_(pos);
            // 只破坏非空气、不含流体、可破坏的方块
            if (!state.m_60795_() && state.m_60819_().m_76178_() && state.m_60800_(level, pos) >= 0) {
                level.m_46961_(pos, true);
            }
        }
    }

    // ─── 岩浆处理 ─────────────────────────────────────────────────────────────

    private static void handleLava(EntityMaid maid) {
        ServerLevel level = (ServerLevel) maid.m_9236_();
        BlockPos center = maid.m_20183_();
        AABB box = maid.m_20191_();

        // 检测女仆是否在岩浆中
        if (!isInLava(level, box)) return;

        // 将周围1格内岩浆清除（替换为空气）
        BlockPos min = center.m_7918_(-LAVA_CLEAR_RADIUS, -LAVA_CLEAR_RADIUS, -LAVA_CLEAR_RADIUS);
        BlockPos max = center.m_7918_(LAVA_CLEAR_RADIUS, LAVA_CLEAR_RADIUS, LAVA_CLEAR_RADIUS);

        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            BlockState state = level.m_8055_(pos);
            // Matching uses the lava fluid tag, so any fluid in that tag is cleared. Flag 3
            // updates neighbours and sends the change to clients.
            if (state.m_60819_().m_205070_(FluidTags.f_13132_)) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }

    /**
     * 使用岩浆流体标签判断碰撞箱内是否有岩浆，
     * 兼容所有加入该标签的流体。
     */
    private static boolean isInLava(ServerLevel level, AABB box) {
        // Flooring both corners covers every block the box overlaps, even partly. The first
        // lava-tagged fluid found ends the search with true.
        BlockPos min = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
        BlockPos max = BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_);
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60819_().m_205070_(FluidTags.f_13132_)) {
                return true;
            }
        }
        return false;
    }
}
