/*
 * Recovers a maid stuck in terrain. tick does nothing until the config is loaded, then runs each
 * enabled action in a fixed order: wall breaking at the feet and head, then water clearing, then
 * lava clearing at the same two positions. Walls are broken only when both positions pass isWall;
 * their drops are stored through MiningInventory, any leftovers are dropped at the block, and a
 * log line and chat message are sent.
 */
package com.renlatro.maid_mining_mastery.mining.ai;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.renlatro.maid_mining_mastery.MaidMiningMastery;
import com.renlatro.maid_mining_mastery.config.MaidMiningConfig;
import com.renlatro.maid_mining_mastery.mining.MiningChatLog;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

/** 防卡住：女仆脚和头两格都被方块堵住时挖开并收走掉落物；按配置清除脚/头处的水和岩浆。 */
public final class MiningUnstuck {
    private MiningUnstuck() {}

    public static void tick(ServerLevel level, EntityMaid maid) {
        if (!MaidMiningConfig.SPEC.isLoaded()) return;
        BlockPos feet = maid.m_20183_();
        // head is the block directly above the feet position.
        BlockPos head = feet.m_7494_();

        if (MaidMiningConfig.UNSTUCK_BREAK_WALLS.get()) {
            breakWalls(level, maid, feet, head);
        }
        if (MaidMiningConfig.UNSTUCK_CLEAR_WATER.get()) {
            clearFluid(level, feet, FluidTags.f_13131_);
            clearFluid(level, head, FluidTags.f_13131_);
        }
        if (MaidMiningConfig.UNSTUCK_CLEAR_LAVA.get()) {
            clearFluid(level, feet, FluidTags.f_13132_);
            clearFluid(level, head, FluidTags.f_13132_);
        }
    }

    private static void breakWalls(ServerLevel level, EntityMaid maid, BlockPos feet, BlockPos head) {
        BlockState feetState = level.m_8055_(feet);
        BlockState headState = level.m_8055_(head);
        // Both blocks must be walls; if only one is blocked, both are left alone.
        if (!isWall(level, maid, feet, feetState) || !isWall(level, maid, head, headState)) {
            return;
        }
        // Feet and head are broken in that order, each using the block state read before either
        // was changed.
        breakWallBlock(level, maid, feet, feetState);
        breakWallBlock(level, maid, head, headState);
        MaidMiningMastery.LOGGER.info("[MM] 卡在墙里，已挖开 {} 的两格方块（{} / {}）",
                maid.m_7755_().getString(), feet, head);
        MiningChatLog.send(maid, "卡住了，把身边的方块挖开了");
    }

    /** 墙判定：非空气、不含流体、碰撞箱为整格、可挖、无方块实体，且女仆可破坏。 */
    private static boolean isWall(ServerLevel level, EntityMaid maid, BlockPos pos, BlockState state) {
        if (state.m_60795_() || !state.m_60819_().m_76178_()) return false;
        // The state must have a full block shape here, so partial blocks such as slabs are not
        // treated as walls.
        if (!state.m_60838_(level, pos)) return false;
        if (!MiningWorld.isDiggable(level, pos)) return false;
        // Any position holding a block entity is skipped, so its contents are never destroyed
        // here.
        if (level.m_7702_(pos) != null) return false;
        return maid.canDestroyBlock(pos);
    }

    private static void breakWallBlock(ServerLevel level, EntityMaid maid, BlockPos pos, BlockState state) {
        // Level event 2001 with the state's id plays the block-break particles and sound; it is
        // sent before the block is replaced.
        level.m_46796_(2001, pos, Block.m_49956_(state));
        ItemStack tool = maid.m_21205_();
        // Drops are worked out with whatever is in the main hand at that moment; each drop is
        // stored and any remainder is spawned at the position.
        for (ItemStack drop : MiningInventory.dropsOf(level, maid, pos, state, tool)) {
            ItemStack rest = MiningInventory.store(maid, drop);
            if (!rest.m_41619_()) {
                Block.m_49840_(level, pos, rest);
            }
        }
        // 替换为该方块所含流体对应的方块（无流体时即空气）
        level.m_7731_(pos, state.m_60819_().m_76188_(), 3);
        level.m_142346_(maid, GameEvent.f_157794_, pos);
    }

    /** 把指定流体的流体方块（源或流动态）替换为空气，避免卡在流体里。 */
    private static void clearFluid(ServerLevel level, BlockPos pos, TagKey<Fluid> fluidTag) {
        // Only pure fluid blocks are cleared, so waterlogged blocks are never removed here.
        if (!MiningWorld.isFluidBlock(level, pos)) return;
        FluidState fluid = level.m_6425_(pos);
        // The tag picks water or lava, so one fluid's setting never clears the other.
        if (fluid.m_76178_() || !fluid.m_205070_(fluidTag)) return;
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }
}
