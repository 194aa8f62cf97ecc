/*
 * Drives a maid, one brain tick at a time, toward the block stored in the shared MiningContext
 * target. Within reach it breaks the block. When the block is too high it stacks blocks under
 * itself, and otherwise it digs a two-block-tall passage toward it. Each stacked block is recorded
 * in context.pillar, and once the target is null later ticks walk back onto the top entry and
 * remove the pillar one block per tick. The context is also handed to the MineScanTask built
 * alongside it in TaskMining, so target, pillar and stuck counters persist across ticks and are
 * shared between the two tasks.
 */
package com.renlatro.shx_touhou_little_maid_mining.mining;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.util.ItemsUtil;
import com.google.common.collect.ImmutableMap;
import com.renlatro.shx_touhou_little_maid_mining.MiningConfig;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.wrapper.CombinedInvWrapper;

public class MineWorkTask extends Behavior<EntityMaid>
{
    private static final double  REACH             = 1.0D;
    /**
     * Shared limit for two counters. While a target is set, stuckTicks over 60 gives up the
     * target. While descending, descendStuckTick over 60 abandons the pillar list.
     */
    private static final int     MAX_STUCK_TICKS   = 60;
    private static final int     BAG_FULL_SAY_INTERVAL = 200; // 背包满提示间隔
    /**
     * Instance state, so each maid's task has its own cooldown. It only counts down on ticks that
     * pass the pickaxe check, so the bag-full message repeats at most once every 200 such ticks.
     */
    private              int     bagFullCooldown   = 0;        // 背包满提示冷却

    // 效果相关
    private int effectCooldown = 0;
    private static final int EFFECT_INTERVAL_TICKS = 20 * 60; // 60秒
    private static final int EFFECT_DURATION_TICKS = 20 * 60; // 效果时长60秒


    /**
     * Shared with MineScanTask from the same createBrainTasks call. This task clears or finishes
     * target and is the only one here that adds to or removes from pillar.
     */
    private final MiningContext context;

    public MineWorkTask(MiningContext context)
    {
        // Only requires the walk-target memory to be registered, because this task writes and
        // erases that memory itself.
        super(ImmutableMap.of(MemoryModuleType.f_26370_, MemoryStatus.REGISTERED));
        this.context = context;
    }

    /**
     * Runs while there is a target to mine or a pillar left to take down, so an empty context
     * never starts it.
     */
    @Override
    protected boolean m_6114_(ServerLevel level, EntityMaid maid)
    {
        return context.target != null || !context.pillar.isEmpty();
    }

    /**
     * Same condition as the start check, so the task stops on the tick after target is null and
     * pillar is empty.
     */
    @Override
    protected boolean m_6737_(ServerLevel level, EntityMaid maid, long gameTime)
    {
        return context.target != null || !context.pillar.isEmpty();
    }

    /**
     * Each tick takes exactly one branch, in priority order. It descends the pillar when there is
     * no target, drops the target without a pickaxe, waits when the bag is full, finishes a target
     * no longer whitelisted, gives up when stuck, mines within reach, pillars up when far below,
     * and otherwise digs one tunnel step.
     */
    @Override
    protected void m_6725_(ServerLevel level, EntityMaid maid, long gameTime)
    {
        // 女仆效果：抗火、水下呼吸、抗性提升
        maid.m_7292_(new MobEffectInstance(MobEffects.f_19607_, EFFECT_DURATION_TICKS, 0, false, false));
        // Effects are reapplied every tick with a 60-second length, so they never run out while
        // the task runs; the third one uses amplifier 5.
        maid.m_7292_(new MobEffectInstance(MobEffects.f_19608_, EFFECT_DURATION_TICKS, 0, false, false));
        maid.m_7292_(new MobEffectInstance(MobEffects.f_19606_, EFFECT_DURATION_TICKS, 5, false, false));

        effectCooldown = EFFECT_INTERVAL_TICKS;

        // ★★★ 无目标 → 下山模式 ★★★
        if (context.target == null)
        {
            // Descent only happens while target is null. A new target from the scan task takes
            // over, and the recorded pillar is left for later.
            if (!context.pillar.isEmpty())
            {
                descendOneBlock(level, maid);

                // 如果长时间踩不到方块，清空下山状态
                if (context.descendStuckTick > MAX_STUCK_TICKS)
                {
                    // Clearing the list ends the task once target is also null; any pillar blocks
                    // still standing stay in the world.
                    context.pillar.clear();
                    context.descendStuckTick = 0;
                }
            }
            return;
        }

        if (!TaskMining.hasPickaxe(maid))
        {
            // Only target is nulled, so if a pillar exists the next tick starts descending it.
            context.target = null;
            return;
        }
        // 背包满提示冷却递减
        if (bagFullCooldown > 0) bagFullCooldown--;

        // 检查背包是否已满
        IItemHandler inv = maid.getAvailableInv(false);
        // Only a fully empty slot counts as room. A bag with every slot partly filled is treated
        // as full even if drops could still merge into it.
        boolean hasEmptySlot = false;
        for (int i = 0; i < inv.getSlots(); i++)
        {
            ItemStack stack = inv.getStackInSlot(i);
            if (stack.m_41619_()) {
                hasEmptySlot = true;
                break;
            }
        }

        if (!hasEmptySlot)
        {
            // 背包已满，说话提示并停止挖矿
            if (bagFullCooldown <= 0) {
                maid.m_9236_().m_6907_().forEach(player -> {
                    // Compared against 16 * 16, so only players within 16 blocks by this measure
                    // get the message.
                    if (player.m_20280_(maid) < 16 * 16) {
                        Component msg = Component.m_237119_()
                                .m_130946_("<")
                                .m_7220_(maid.m_7755_())
                                .m_130946_(">: ")
                                .m_7220_(Component.m_237115_("task.shx_touhou_little_maid_mining.bag_full"));
                        player.m_213846_(msg);
                    }
                });
                bagFullCooldown = BAG_FULL_SAY_INTERVAL;
            }
            return;
        }

        var whitelist = MaidMiningData.getEffectivePriorityMap(maid);
        BlockPos ore   = context.target;
        BlockState oreState = level.m_8055_(ore);
        // The target block is re-read each tick. If it was broken or turned into a block missing
        // from the maid's priority map, the target is finished rather than given up.
        if (!whitelist.containsKey(oreState.m_60734_()))
        {
            context.finishTarget();
            return;
        }

        /* 卡住检测 */
        BlockPos current = maid.m_20183_();
        // Counts consecutive ticks on the same block position; any move resets it to 0 and
        // remembers the new position. With the limit 60, the 61st unchanged tick calls giveUp.
        if (current.equals(context.lastPos))
            context.stuckTicks++;
        else
        {
            context.stuckTicks = 0;
            context.lastPos    = current;
        }
        if (context.stuckTicks > MAX_STUCK_TICKS)
        {
            context.giveUp(gameTime);
            return;
        }

        /* ---------- 挖 ---------- */
        double distSqr = maid.m_20238_(Vec3.m_82512_(ore));
        // REACH is 1.0, and 1 squared is 1, so the bound is one block whether distSqr is squared
        // or not.
        if (distSqr <= REACH)
        {
            mineBlock(level, maid, ore, oreState, true);
            context.finishTarget();
            return;
        }

        /* ---------- 垫脚 ---------- */
        double dy  = ore.m_123342_() + 0.5 - maid.m_20186_();
        // dy runs from the maid's y to the middle of the ore block. Ore at y 70 with the maid at
        // 67 gives 3.5, so she pillars. At 68 it is 2.5 and she still pillars. At 69 it is 1.5 and
        // she tunnels instead.
        if (dy > 2.0)
        {
            // ★★★ 超过最大柱子高度 → 放弃该目标 ★★★
            if (context.pillar.size() >= MiningConfig.MAX_PILLAR_HEIGHT.get())
            {
                context.giveUp(gameTime);
                return;
            }
            pillarUp(level, maid);
            return;
        }

        /* ---------- 挖通道 ---------- */
        digTunnelStep(level, maid, ore, dy, whitelist);
    }

    /**
     * Computes drops with the first pickaxe found and inserts them into the maid's inventory,
     * stacking where possible. Any remainder is spilled at the block, the block is cleared, and
     * one point of durability is charged only when costDurability is true.
     */
    private void mineBlock(ServerLevel level, EntityMaid maid, BlockPos pos, BlockState state, boolean costDurability)
    {
        ItemStack pickaxe = ItemsUtil.getStack(maid.getAvailableInv(false),
                s -> s.m_41720_() instanceof PickaxeItem);

        List<ItemStack> drops = Block.m_49874_(state, level, pos, null, maid, pickaxe);
        level.m_5898_(null, 2001, pos, Block.m_49956_(state));

        for (ItemStack drop : drops)
        {
            ItemStack rest = ItemHandlerHelper.insertItemStacked(maid.getAvailableInv(false), drop, false);
            // Whatever does not fit is dropped in the world at the block instead of being lost.
            if (!rest.m_41619_()) Block.m_49840_(level, pos, rest);
        }

        level.m_7471_(pos, false);
        level.m_5594_(null, pos,
                state.getSoundType(level, pos, maid).m_56775_(),
                SoundSource.BLOCKS, 1.0F, 1.0F);
        maid.m_6674_(InteractionHand.MAIN_HAND);
        // The emptiness check covers a maid with no pickaxe in the inventory.
        if (costDurability && !pickaxe.m_41619_())
            pickaxe.m_41622_(1, maid, m -> maid.sendItemBreakMessage(pickaxe));
    }

    private boolean isDiggable(BlockState state, ServerLevel level, BlockPos pos)
    {
        // Rejects a state if the first check is true, if it is a liquid, or if its hardness is
        // negative, which the pillar filter below also treats as unbreakable.
        return !state.m_60795_() && !state.m_278721_() && state.m_60800_(level,pos) >= 0F;

    }


    /**
     * Steps along the horizontal axis with the larger offset to the ore; ties go to the z axis.
     * For example, dx 4.5 and dz -2.5 picks EAST, while dx 1 and dz -3 picks NORTH. It clears the
     * block ahead and the one above it, then sets the block ahead as the walk target.
     */
    private void digTunnelStep(ServerLevel level, EntityMaid maid,
                               BlockPos ore, double dy,
                               Map<Block,Integer> whitelist)
    {
        double dx = ore.m_123341_() + 0.5 - maid.m_20185_();
        double dz = ore.m_123343_() + 0.5 - maid.m_20189_();

        Direction dir;
        if (Math.abs(dx) > Math.abs(dz))
            dir = dx > 0 ? Direction.EAST : Direction.WEST;
        else
            dir = dz > 0 ? Direction.SOUTH : Direction.NORTH;

        BlockPos front     = maid.m_20183_().m_121945_(dir);
        BlockPos frontHead = front.m_7494_();

        mineIfDiggable(level, maid, front,     whitelist);
        mineIfDiggable(level, maid, frontHead, whitelist);

        // The floor is only lowered one block per step, so a deep ore is reached as a staircase.
        if (dy < -1.0)
        {
            BlockPos down = front.m_7495_();
            mineIfDiggable(level, maid, down, whitelist);
        }

        // Pathfinding does the moving; a later tick re-checks the position and either mines or
        // digs again.
        maid.m_6274_().m_21879_(MemoryModuleType.f_26370_,
                new WalkTarget(front, 0.6F, 0));
    }

    /* ---------- 公用：是否可挖 ---------- */


    private void mineIfDiggable(ServerLevel level, EntityMaid maid,
                                BlockPos pos,
                                Map<Block,Integer> whitelist)
    {
        BlockState st = level.m_8055_(pos);
        // Whitelisted blocks are mined even when isDiggable would refuse them. Durability is
        // charged only for blocks MiningConfig.isOre accepts, so other blocks in the way cost
        // none.
        if (whitelist.containsKey(st.m_60734_()) || isDiggable(st, level, pos))
            mineBlock(level, maid, pos, st, MiningConfig.isOre(st.m_60734_()));
    }

    /**
     * Lifts the maid one block per call. The block two above her feet is cleared, a stacking block
     * goes at her feet and is recorded in pillar, and she is moved on top of it.
     */
    private void pillarUp(ServerLevel level, EntityMaid maid)
    {
        BlockPos feet = maid.m_20183_();

        BlockState feetState = level.m_8055_(feet);
        // When the feet position holds a block that fails both checks, nothing is placed; she is
        // only sent to walk one block up.
        if (!feetState.m_60795_() && !feetState.m_247087_())
        {
            maid.m_6274_().m_21879_(MemoryModuleType.f_26370_,
                    new WalkTarget(feet.m_7494_(), 0.6F, 0));
            return;
        }

        // The block two above the feet is cleared so there is room after the maid is lifted one
        // block; an unbreakable one ends the target instead.
        BlockPos headPos   = feet.m_6630_(2);
        BlockState headState = level.m_8055_(headPos);
        if (!headState.m_60795_() && headState.m_60800_(level, headPos) < 0)
        {
            context.giveUp(level.m_46467_());
            return;
        }
        if (!headState.m_60795_())
            level.m_46953_(headPos, true, maid);

        ItemStack pillarStack = findPillarBlock(maid, level);
        if (pillarStack.m_41619_())
        {
            // With no suitable block the target is nulled, so the next tick starts descending any
            // pillar already built.
            context.target = null;
            return;
        }

        // The cast holds because findPillarBlock only returns a BlockItem stack or an empty one,
        // and empty was handled above.
        BlockState placeState = ((BlockItem) pillarStack.m_41720_())
                .m_40614_().m_49966_();

        level.m_7731_(feet, placeState, 3);
        pillarStack.m_41774_(1);
        // Positions are appended in placement order, so the last entry is always the highest
        // block, which descendOneBlock takes first.
        context.pillar.add(feet);   // 记录下来
        maid.m_6674_(InteractionHand.MAIN_HAND);

        //瞬移
        double newY = feet.m_123342_() + 1.001;
        // Centred on the block and 0.001 above its top, so she stands on the new block instead of
        // inside it.
        maid.m_7678_(feet.m_123341_() + 0.5, newY, feet.m_123343_() + 0.5, maid.m_146908_(), maid.m_146909_());

        //停止寻路
        maid.m_6274_().m_21936_(MemoryModuleType.f_26370_);
    }
    /**
     * Returns the first inventory stack whose block is not a liquid, not unbreakable and passes
     * the solidity check. Hardness and solidity are tested at a fixed position, not at the spot
     * where the block will be placed.
     */
    private ItemStack findPillarBlock(EntityMaid maid, ServerLevel level)
    {
        CombinedInvWrapper inv = maid.getAvailableInv(false);
        for (int i = 0; i < inv.getSlots(); i++)
        {
            ItemStack stack = inv.getStackInSlot(i);
            if (stack.m_41720_() instanceof BlockItem blockItem)
            {
                BlockState state = blockItem.m_40614_().m_49966_();

                /* ▶ 1. 不能是液体 */
                if (state.m_278721_())
                    continue;

                /* ▶ 2. 必须可破坏 */
                if (state.m_60800_(level, BlockPos.f_121853_) < 0F)
                    continue;

                /* ▶ 3. 必须是实心方块 */
                if (!state.m_60804_(level, BlockPos.f_121853_))
                    continue;

                return stack; // 通过筛选，作为可用垫脚块
            }
        }
        // An empty stack tells pillarUp that nothing usable was found.
        return ItemStack.f_41583_;
    }
    /**
     * Removes the topmost recorded block once it is directly under the maid. Until then she walks
     * to it, and descendStuckTick counts the wait and is reset on arrival.
     */
    private void descendOneBlock(ServerLevel level, EntityMaid maid) {
        // 取最上面那根柱子
        BlockPos top = context.pillar.get(context.pillar.size() - 1);

        // ★★★ 还没走到柱子顶部，走过去等待 ★★★
        if (!top.equals(maid.m_20183_().m_7495_()))
        {
            maid.m_6274_().m_21879_(MemoryModuleType.f_26370_,
                    new WalkTarget(top, 0.6F, 0));
            context.descendStuckTick++;
            return;
        }

        context.descendStuckTick = 0;

        BlockState state = level.m_8055_(top);
        if (!state.m_60795_()) {
            // Drops go into the inventory just like mined drops, with overflow spilled at the
            // block. No tool is passed here, and no durability is charged.
            for (ItemStack drop : Block.m_49869_(state, level, top, null)) {
                ItemStack rest = ItemHandlerHelper.insertItemStacked(maid.getAvailableInv(false), drop, false);
                if (!rest.m_41619_()) Block.m_49840_(level, top, rest);
            }
            level.m_7471_(top, false);
            level.m_5594_(null, top,
                    state.getSoundType(level, top, maid).m_56775_(),
                    SoundSource.BLOCKS, 1.0F, 1.0F);
            maid.m_6674_(InteractionHand.MAIN_HAND);
        }

        // The entry is removed even when the block was already gone, so a missing pillar block
        // never stalls the descent.
        context.pillar.remove(context.pillar.size() - 1);
    }

}
