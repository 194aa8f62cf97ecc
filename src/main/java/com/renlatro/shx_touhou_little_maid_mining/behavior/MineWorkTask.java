/*
 * Drives one maid toward the target block held in the shared MiningContext and mines it, one step
 * per call of m_6725_. Each step first handles the leftover-pillar case (no target, pillar not
 * empty). It then checks for a pickaxe, bag space and that the target is still an allowed block,
 * and puts the fastest suitable tool in the main hand. It then breaks the target when within
 * reach, stacks a pillar under the maid when the target is more than two blocks above, or
 * otherwise picks a tunnel block, bridges a gap or sets a walk target. Break progress, swing and
 * warning cooldowns and the tunnel direction live in this task, while target, pillar stack,
 * breaking position and stuck counters live in the context.
 */
package com.renlatro.shx_touhou_little_maid_mining.behavior;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.google.common.collect.ImmutableMap;
import com.renlatro.shx_touhou_little_maid_mining.Config;
import com.renlatro.shx_touhou_little_maid_mining.mining.MaidBagHelper;
import com.renlatro.shx_touhou_little_maid_mining.mining.MaidMiningData;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;

/**
 * 挖矿行为核心：向目标矿石开隧道接近，必要时垫块撑高或搭路，逐 tick 破坏方块。
 */
public class MineWorkTask extends Behavior<EntityMaid> {

    /**
     * Compared as a square against the squared distance to the target's centre, so the target is
     * mined directly only within 1.5 blocks (2.25 squared).
     */
    private static final double REACH = 1.5;
    /**
     * Limit for stuckTicks: once the maid's position has stayed the same for more than 120
     * consecutive steps, the target is given up and blacklisted.
     */
    private static final int MAX_STUCK_TICKS = 120;
    /**
     * The countdown only runs on steps where the maid has a target and a pickaxe, because it sits
     * after those checks.
     */
    private static final int BAG_FULL_SAY_INTERVAL = 200; // 约 10 秒重发一次
    /**
     * Once the pillar list holds this many positions, a target still more than two blocks above is
     * given up instead of stacking further.
     */
    private static final int MAX_PILLAR_HEIGHT = 32; // 撑柱最大高度

    /** 当前破坏方块的进度（0~1） */
    private float breakProgress = 0.0F;
    /** 挥手冷却 tick */
    private int swingCooldown = 0;
    /** 背包满警告冷却 tick */
    private int bagFullCooldown = 0;
    /** 本次挖矿的隧道方向 */
    private Direction digDirection = null;
    /** 隧道方向对应的目标矿石（目标变了则重选方向） */
    private BlockPos digDirectionTarget = null;

    /**
     * Stored as given, without copying, so every field change made here is visible to any other
     * holder of the same instance.
     */
    private final MiningContext context;

    public MineWorkTask(MiningContext context) {
        // Declares the memory that later holds WalkTarget values with status REGISTERED, the only
        // memory this task writes.
        super(ImmutableMap.of(MemoryModuleType.f_26370_, MemoryStatus.REGISTERED));
        this.context = context;
    }

    /**
     * This method and m_6737_ test the same condition: a target is set, or placed pillar blocks
     * remain to be taken down.
     */
    @Override
    protected boolean m_6114_(ServerLevel level, EntityMaid maid) {
        return context.target != null || !context.pillar.isEmpty();
    }

    @Override
    protected boolean m_6737_(ServerLevel level, EntityMaid maid, long gameTime) {
        return context.target != null || !context.pillar.isEmpty();
    }

    /**
     * Checks run in a fixed order and each early return ends the step. Descent runs before the
     * pickaxe check, so a maid with no target can still take down her pillar. Bag space is checked
     * before any block is broken.
     */
    @Override
    protected void m_6725_(ServerLevel level, EntityMaid maid, long gameTime) {
        // ========== 撑柱下降模式 ==========
        if (context.target == null) {
            if (!context.pillar.isEmpty()) {
                // The last entry is the highest block; it is broken only while the maid's position
                // is exactly one block above it.
                BlockPos pillarTop = context.pillar.get(context.pillar.size() - 1);
                BlockPos expectedFeet = pillarTop.m_7494_();
                if (expectedFeet.equals(maid.m_20183_())) {
                    // Progress restarts only when the block changes, so progress builds up over
                    // consecutive steps on the same block.
                    if (context.breakingPos == null || !context.breakingPos.equals(pillarTop)) {
                        switchBreaking(level, maid, pillarTop);
                    }
                    if (tickBreaking(level, maid, pillarTop)) {
                        // Popping the top lets the maid drop a level; on the next step her feet
                        // are expected one block lower, above the new top.
                        context.pillar.remove(context.pillar.size() - 1);
                        context.breakingPos = null;
                    }
                    if (context.descendStuckTick > MAX_STUCK_TICKS) {
                        context.pillar.clear();
                        context.descendStuckTick = 0;
                    }
                } else {
                    // If the maid is not standing on the top, the list is emptied, but the blocks
                    // already placed stay in the world.
                    context.pillar.clear();
                    context.descendStuckTick = 0;
                }
            }
            return;
        }

        // Without a pickaxe, the target is dropped with no blacklisting, and the other context
        // fields are left as they are.
        if (!hasPickaxe(maid)) {
            context.target = null;
            return;
        }

        // The cooldown starts at 0, so the first step with a full bag sends the message at once,
        // then again every 200 steps while the bag stays full.
        if (bagFullCooldown > 0) bagFullCooldown--;
        if (!MaidBagHelper.hasAnySpace(maid)) {
            // Clears any crack overlay and progress while the maid waits for space.
            resetBreaking(level, maid);
            if (bagFullCooldown <= 0) {
                Component msg = Component.m_237110_("message.shx_touhou_little_maid_mining.bag_full",
                        new Object[]{maid.m_7755_()});
                // Sent only to players for whom m_21830_ on the maid returns true.
                maid.m_9236_().m_6907_().forEach(player -> {
                    if (maid.m_21830_(player)) player.m_213846_(msg);
                });
                bagFullCooldown = BAG_FULL_SAY_INTERVAL;
            }
            return;
        }

        BlockPos ore = context.target;
        BlockState oreState = level.m_8055_(ore);
        Set<Block> allowed = MaidMiningData.getEffectiveBlocks(maid);
        // A target that has turned to air, or is no longer in the allowed set, ends the round
        // normally with no blacklisting.
        if (oreState.m_60795_() || !allowed.contains(oreState.m_60734_())) {
            resetBreaking(level, maid);
            context.finishTarget();
            return;
        }

        // The tool is picked for the target block, and that same main-hand tool is then used for
        // any tunnel blocks on the way.
        prepareToolForTarget(maid, oreState);

        // ========== 卡死检测 ==========
        BlockPos current = maid.m_20183_();
        // stuckTicks counts consecutive steps at the same block position, including steps spent
        // breaking, so standing still for more than 120 steps on one hard block also leads to
        // giving up.
        if (current.equals(context.lastPos)) {
            context.stuckTicks++;
        } else {
            context.stuckTicks = 0;
            context.lastPos = current;
        }
        if (context.stuckTicks > MAX_STUCK_TICKS) {
            resetBreaking(level, maid);
            context.giveUp(gameTime);
            return;
        }

        // ========== 接近阶段 ==========
        double distSqr = maid.m_20238_(Vec3.m_82512_(ore));
        // Example: a target at y=70 with the maid's m_20186_ at 67.0 gives dy=3.5, which takes the
        // pillar branch when out of reach.
        double dy = ore.m_123342_() + 0.5 - maid.m_20186_();
        BlockPos toBreak = null;
        boolean isTarget = false;

        // Within reach, the target itself is broken, whatever lies between it and the maid.
        if (distSqr <= REACH * REACH) {
            // 够近：直接挖矿石
            toBreak = ore;
            isTarget = true;
        } else if (dy > 2.0) {
            // 矿石在上方两格以上：原地垫块撑高
            resetBreaking(level, maid);
            // The list may still hold blocks from earlier pillaring, since they are only removed
            // once the target is cleared, so the limit counts the whole current stack.
            if (context.pillar.size() >= MAX_PILLAR_HEIGHT) {
                context.giveUp(gameTime);
                return;
            }
            pillarUp(level, maid);
            return;
        } else {
            // 否则沿隧道方向挑一个方块破坏
            toBreak = pickTunnelBlock(level, maid, ore, dy);
            isTarget = false;
            if (toBreak == null) {
                // 无方块可破时尝试搭路；搭不了则在下方设置行走目标
                if (tryBridge(level, maid, ore)) {
                    resetBreaking(level, maid);
                    return;
                }
            }
        }

        // Reached only when there is nothing to break and no bridge was placed.
        if (toBreak == null) {
            resetBreaking(level, maid);
            // 方向模式：一次一格，坚持推进；非方向模式：让 AI 走向目标
            Direction dir = digDirection;
            if (dir != null) {
                // 只有当 WALK_TARGET 不是指向我们想要去的那个中间点时，才重新设置
                BlockPos front = maid.m_20183_().m_121945_(dir);
                Optional<WalkTarget> currentWalkOpt = maid.m_6274_().m_21952_(MemoryModuleType.f_26370_);
                // An absent memory also counts as needing a new walk target.
                boolean shouldSetWalk = currentWalkOpt.map(w -> !w.m_26420_().m_6675_().equals(front)).orElse(true);

                if (shouldSetWalk) {
                    maid.m_6274_().m_21879_(MemoryModuleType.f_26370_,
                            new WalkTarget(front, 0.6F, 0));
                }
            } else {
                // With no direction (no horizontal offset), the maid walks to the target position
                // itself.
                maid.m_6274_().m_21879_(MemoryModuleType.f_26370_,
                        new WalkTarget(ore, 0.6F, 0));
            }
            return;
        }

        // ========== 破坏阶段 ==========
        if (context.breakingPos == null || !context.breakingPos.equals(toBreak)) {
            switchBreaking(level, maid, toBreak);
        }

        if (tickBreaking(level, maid, toBreak)) {
            context.breakingPos = null;
            // Only breaking the target ends the round; after a tunnel block, breakingPos is
            // cleared so the next step picks another block.
            if (isTarget) {
                context.finishTarget();
            }
        }
    }

    // ========== 破坏进度管理 ==========

    private void switchBreaking(ServerLevel level, EntityMaid maid, BlockPos pos) {
        // Clears the overlay and cooldown for the previous block before the new position is
        // recorded.
        resetBreaking(level, maid);
        context.breakingPos = pos.m_7949_();
        breakProgress = 0.0F;
    }

    private void resetBreaking(ServerLevel level, EntityMaid maid) {
        // Stage -1 is sent only after some progress was made, unlike the 0 to 9 stages sent while
        // breaking.
        if (context.breakingPos != null && breakProgress > 0.0F) {
            level.m_6801_(maid.m_19879_(), context.breakingPos, -1);
        }
        breakProgress = 0.0F;
        swingCooldown = 0;
    }

    /** 推进一 tick 的方块破坏。返回 true 表示方块已破（开始下一个） */
    private boolean tickBreaking(ServerLevel level, EntityMaid maid, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) {
            return true;
        }

        maid.m_21563_().m_24950_(
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 10.0F, 10.0F);

        // The hand swings on the first step and then every 11 steps: the cooldown is set to 10 and
        // counted down to 0 before the next swing.
        if (swingCooldown <= 0) {
            maid.m_6674_(InteractionHand.MAIN_HAND);
            swingCooldown = 10;
        } else {
            swingCooldown--;
        }

        ItemStack tool = maid.m_21205_();
        float hardness = state.m_60800_(level, pos);
        if (hardness < 0.0F) {
            return true;
        }

        // 速破模式：跳过渐进破坏，直接完成
        if (Config.instantMine) {
            finishBreaking(level, maid, pos, state, tool);
            breakProgress = 0.0F;
            swingCooldown = 0;
            return true;
        }

        // 计算破坏速度
        float speed = tool.m_41691_(state);
        // 效率附魔加成
        int efficiency = EnchantmentHelper.m_44843_(Enchantments.f_44984_, tool);
        // Efficiency only helps a tool already faster than 1; level 3 adds 3*3+1=10, so a speed of
        // 8 becomes 18.
        if (efficiency > 0 && speed > 1.0F) {
            speed += efficiency * efficiency + 1;
        }
        // 工具是否能收获：不能则惩罚
        int divisor = !state.m_60834_() || tool.m_41735_(state) ? 30 : 100;
        breakProgress += speed / hardness / divisor;

        // The stage is progress times ten, truncated and capped at 9; for example, 0.45 shows
        // stage 4.
        int progressInt = (int) (breakProgress * 10.0F);
        if (progressInt > 9) progressInt = 9;
        level.m_6801_(maid.m_19879_(), pos, progressInt);

        if (breakProgress < 1.0F) {
            return false;
        }

        finishBreaking(level, maid, pos, state, tool);
        breakProgress = 0.0F;
        swingCooldown = 0;
        return true;
    }

    /** 挖完：掉落物（自动拾取时入女仆背包，满则掉地）、经验、损耗、粒子、音效 */
    private void finishBreaking(ServerLevel level, EntityMaid maid, BlockPos pos, BlockState state, ItemStack tool) {
        // 先在原地取战利品（依赖 level 中可见的方块BE，removeBlock 会销毁BE）
        List<ItemStack> drops = Block.m_49874_(state, level, pos, level.m_7702_(pos), maid, tool);

        // 移除方块
        level.m_46961_(pos, false);

        // 计算经验
        int fortune = EnchantmentHelper.m_44843_(Enchantments.f_44987_, tool);
        int silkTouch = EnchantmentHelper.m_44843_(Enchantments.f_44985_, tool);
        // Experience uses the state captured before removal, along with the fortune and silk touch
        // levels on the tool.
        int xp = state.m_60734_().getExpDrop(state, level, level.m_213780_(), pos, fortune, silkTouch);

        // 掉落物：自动拾取时塞背包（溢出掉地），否则喷地面
        if (Config.autoPickup) {
            for (ItemStack drop : drops) {
                // A copy of each drop is offered to the maid, and whatever does not fit is dropped
                // at the broken block's position.
                ItemStack rest = MaidBagHelper.insertToMaid(maid, drop.m_41777_());
                if (!rest.m_41619_()) {
                    Block.m_49840_(level, pos, rest);
                }
            }
        } else {
            for (ItemStack drop : drops) {
                Block.m_49840_(level, pos, drop);
            }
        }
        // 经验
        if (xp > 0) {
            ExperienceOrb.m_147082_(level, Vec3.m_82512_(pos), xp);
        }

        // 挖可挖方块时消耗工具耐久
        if (MaidMiningData.getEffectiveBlocks(maid).contains(state.m_60734_()) && tool.m_41763_()) {
            tool.m_41622_(1, maid, e -> e.m_21166_(EquipmentSlot.MAINHAND));
        }

        // 破坏粒子 + 音效
        level.m_5898_(null, 2001, pos, Block.m_49956_(state));
        level.m_5594_(null, pos, state.getSoundType(level, pos, maid).m_56775_(),
                SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    // ========== 接近策略 ==========

    /**
     * 从女仆到矿脉的隧道里挑一个待破方块。
     * 沿水平主方向前进；无水平距离且矿石在下方时向下挖。
     */
    private BlockPos pickTunnelBlock(ServerLevel level, EntityMaid maid, BlockPos ore, double dy) {
        // The direction is kept for as long as the target stays the same, so the tunnel runs along
        // one axis instead of switching as dx and dz change.
        if (!ore.equals(digDirectionTarget)) {
            digDirectionTarget = ore;
            digDirection = null; // 目标变了才重选方向
        }

        BlockPos maidBlock = maid.m_20183_();
        int dx = ore.m_123341_() - maidBlock.m_123341_();
        int dz = ore.m_123343_() - maidBlock.m_123343_();

        // 已选方向的前方耗尽（刚越过矿石平面），重选对准当前目标
        if (digDirection != null) {
            // along is the remaining offset along the chosen axis. For example, EAST with dx=0
            // gives 0, so once the maid is level with the target on that axis, a new direction is
            // chosen.
            int along = digDirection.m_122429_() * dx + digDirection.m_122431_() * dz;
            if (along <= 0) {
                digDirection = null;
            }
        }
        // 选定本次挖矿方向
        if (digDirection == null) {
            // The larger horizontal offset wins, with ties going to the x axis; for example, dx=-3
            // and dz=3 gives WEST.
            if (dx != 0 && Math.abs(dx) >= Math.abs(dz)) {
                digDirection = dx > 0 ? Direction.EAST : Direction.WEST;
            } else if (dz != 0) {
                digDirection = dz > 0 ? Direction.SOUTH : Direction.NORTH;
            }
        }

        if (digDirection == null) {
            // 矿石就在脚下附近(无水平距离)：挖正下方
            if (dy < 0) {
                BlockPos down = maidBlock.m_7495_();
                if (isDiggable(level, down)) return down;
                BlockPos down2 = maidBlock.m_6625_(2);
                if (isDiggable(level, down2)) return down2;
            }
            return null;
        }

        BlockPos front = maidBlock.m_121945_(digDirection);
        BlockPos frontHead = front.m_7494_();

        // Order of choice: the front block, then the block above it if the front is air, then the
        // block below the front when the target is more than one block lower.
        if (isDiggable(level, front)) {
            return front; // 前方有路先清
        }
        // 前格是空气而上格有方块：破上格
        if (level.m_8055_(front).m_60795_() && isDiggable(level, frontHead)) {
            return frontHead;
        }
        if (dy < -1) {
            BlockPos frontBelow = front.m_7495_();
            if (isDiggable(level, frontBelow)) {
                return frontBelow; // 下坡：挖前下方
            }
        }
        return null; // 无可破方块
    }

    /** 前方悬空时在前下方放一格方块搭路并走过去。返回是否放置成功 */
    private boolean tryBridge(ServerLevel level, EntityMaid maid, BlockPos ore) {
        // Without a direction from pickTunnelBlock on this step, there is no front block to bridge
        // toward.
        if (digDirection == null) {
            return false;
        }
        // 水平上已贴近矿石则不搭路
        int dxAbs = Math.abs(ore.m_123341_() - maid.m_20183_().m_123341_());
        int dzAbs = Math.abs(ore.m_123343_() - maid.m_20183_().m_123343_());
        // Within one block of the target horizontally on both axes, no bridge is placed.
        if (dxAbs <= 1 && dzAbs <= 1) {
            return false;
        }

        BlockPos maidBlock = maid.m_20183_();
        BlockPos front = maidBlock.m_121945_(digDirection);
        BlockPos frontBelow = front.m_7495_();
        BlockPos frontBelow2 = frontBelow.m_7495_(); // 前下第2格
        if (!level.m_8055_(front).m_60795_()) {
            return false; // 隧道未贯通
        }
        if (!level.m_8055_(frontBelow).m_60795_()) {
            return false; // 前下方已有方块
        }
        // 前下方两格都是空气才搭路
        if (!level.m_8055_(frontBelow2).m_60795_()) {
            return false;
        }
        ItemStack stack = findPillarBlock(maid, level);
        if (stack.m_41619_()) {
            return false; // 没能搭路的方块
        }
        // The cast holds because findPillarBlock returns only BlockItem stacks or the empty stack,
        // and emptiness was checked above.
        Block block = ((BlockItem) stack.m_41720_()).m_40614_();
        level.m_7731_(frontBelow, block.m_49966_(), 3);
        stack.m_41774_(1);
        maid.m_6674_(InteractionHand.MAIN_HAND);
        level.m_5594_(null, frontBelow, block.m_49966_().getSoundType(level, frontBelow, maid).m_56777_(),
                SoundSource.BLOCKS, 1.0F, 1.0F);
        // The walk target leads across the new block, and the caller ends the step.
        maid.m_6274_().m_21879_(MemoryModuleType.f_26370_, new WalkTarget(front, 0.6F, 0));
        return true;
    }

    /** 是否是可挖的方块（非空气、非液体、且可破坏） */
    private boolean isDiggable(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_() || state.m_278721_()) {
            return false; // 空气或液体
        }
        // Negative hardness marks unbreakable blocks, which are never chosen.
        return state.m_60800_(level, pos) >= 0.0F;
    }

    // ========== 垫块撑高 ==========

    /** 在脚下放垫块，然后站上去 */
    private void pillarUp(ServerLevel level, EntityMaid maid) {
        BlockPos feet = maid.m_20183_();
        BlockState feetState = level.m_8055_(feet);
        // 脚下位置已被不可替换的方块占据：先走到其上方
        if (!feetState.m_60795_() && !feetState.m_247087_()) {
            maid.m_6274_().m_21879_(MemoryModuleType.f_26370_,
                    new WalkTarget(feet.m_7494_(), 0.6F, 0));
            return;
        }
        // 头顶若有方块先破坏掉（掉落物品）；破坏不了就放弃目标
        BlockPos headPos = feet.m_6630_(2);
        if (!level.m_8055_(headPos).m_60795_()) {
            if (level.m_8055_(headPos).m_60800_(level, headPos) < 0) {
                context.giveUp(level.m_46467_());
                return;
            }
            // Drops from this block fall into the world and never go through insertToMaid.
            level.m_46953_(headPos, true, maid);
        }
        ItemStack pillarStack = findPillarBlock(maid, level);
        if (pillarStack.m_41619_()) {
            // Running out of pillar blocks drops the target with no blacklisting.
            context.target = null;
            return;
        }
        BlockState placeState = ((BlockItem) pillarStack.m_41720_()).m_40614_().m_49966_();
        level.m_7731_(feet, placeState, 3);
        pillarStack.m_41774_(1);
        // Each placed position is pushed onto the list, so descent later removes them from the top
        // down.
        context.pillar.add(feet);

        // 挥臂动画
        maid.m_6674_(InteractionHand.MAIN_HAND);

        // 传送到新垫块上方中心并清除行走目标
        double newY = feet.m_123342_() + 1.001;
        maid.m_7678_(feet.m_123341_() + 0.5, newY, feet.m_123343_() + 0.5,
                maid.m_146908_(), maid.m_146909_());
        maid.m_6274_().m_21936_(MemoryModuleType.f_26370_);
    }

    // ========== 工具准备 ==========

    /** 选取对该矿石最适合的工具放入主手 */
    private void prepareToolForTarget(EntityMaid maid, BlockState oreState) {
        ItemStack main = maid.m_21205_();
        // mainSpeed stays -1 unless the main-hand item is correct for the block, so an incorrect
        // main-hand item is always open to being swapped.
        float mainSpeed = -1.0F;
        if (!main.m_41619_() && main.m_41735_(oreState)) {
            mainSpeed = calcToolSpeed(main, oreState);
        }
        // 0=女仆物品栏 1=背包 -1=无
        int bestHandler = -1;
        int bestSlot = -1;
        float bestSpeed = -1.0F;

        // 女仆物品栏
        IItemHandler maidInv = maid.getAvailableInv(false);
        // Strictly greater comparisons keep the first slot among equal speeds, and the bag only
        // wins when it is strictly faster than the inventory's best.
        for (int i = 0; i < maidInv.getSlots(); i++) {
            ItemStack stack = maidInv.getStackInSlot(i);
            if (!stack.m_41619_() && stack.m_41735_(oreState)) {
                float speed = calcToolSpeed(stack, oreState);
                if (speed > bestSpeed) {
                    bestSpeed = speed;
                    bestHandler = 0;
                    bestSlot = i;
                }
            }
        }
        // 背包
        IItemHandler backpack = MaidBagHelper.getBackpackInv(maid);
        if (backpack != null) {
            for (int i = 0; i < backpack.getSlots(); i++) {
                ItemStack stack = backpack.getStackInSlot(i);
                if (!stack.m_41619_() && stack.m_41735_(oreState)) {
                    float speed = calcToolSpeed(stack, oreState);
                    if (speed > bestSpeed) {
                        bestSpeed = speed;
                        bestHandler = 1;
                        bestSlot = i;
                    }
                }
            }
        }

        // 主手已最优则不换
        if (mainSpeed > 0.0F && mainSpeed >= bestSpeed) return;
        if (bestHandler < 0) return;

        // 换到主手
        if (bestHandler == 0) {
            // 女仆物品栏：直接交换
            IItemHandlerModifiable mod = (IItemHandlerModifiable) maidInv;
            // Swapping copies means the old main-hand item, even an empty one, takes the freed
            // inventory slot.
            ItemStack newTool = mod.getStackInSlot(bestSlot).m_41777_();
            ItemStack oldMain = main.m_41777_();
            mod.setStackInSlot(bestSlot, oldMain);
            maid.m_21008_(InteractionHand.MAIN_HAND, newTool);
        } else {
            // 背包：提取新工具 → 原主手放回背包 → 新工具上手
            ItemStack newTool = backpack.extractItem(bestSlot, 1, false);
            if (!main.m_41619_()) {
                // 放回背包同一格，失败则尝试放入女仆物品栏
                ItemStack remainder;
                if (bestHandler == 0) {
                    IItemHandlerModifiable mod = (IItemHandlerModifiable) maidInv;
                    mod.setStackInSlot(bestSlot, main.m_41777_());
                    remainder = ItemStack.f_41583_;
                } else {
                    remainder = backpack.insertItem(bestSlot, main.m_41777_(), false);
                }
                if (!remainder.m_41619_()) {
                    remainder = MaidBagHelper.insertToMaid(maid, remainder);
                    if (!remainder.m_41619_()) {
                        // 放不下：把新工具放回，放弃本次替换，别吞物品
                        if (bestHandler == 1) {
                            backpack.insertItem(bestSlot, newTool, false);
                        }
                        return;
                    }
                }
            }
            // When the main hand was empty, the extracted tool goes straight into it.
            maid.m_21008_(InteractionHand.MAIN_HAND, newTool);
        }
    }

    /** 计算工具对矿石的预估破坏速度（含效率附魔） */
    private float calcToolSpeed(ItemStack tool, BlockState state) {
        float speed = tool.m_41691_(state);
        int eff = EnchantmentHelper.m_44843_(Enchantments.f_44984_, tool);
        // This is the same formula as in tickBreaking, so tools are ranked by the speed actually
        // used for breaking.
        if (eff > 0 && speed > 1.0F) {
            speed += eff * eff + 1;
        }
        return speed;
    }

    // ========== 工具/背包辅助 ==========

    /** 找可用作垫块的方块物品（先女仆物品栏，后背包） */
    private ItemStack findPillarBlock(EntityMaid maid, ServerLevel level) {
        // The maid's inventory is searched before the bag, and the first match in slot order wins.
        ItemStack fromMaid = findPillarIn(maid.getAvailableInv(false), level);
        if (!fromMaid.m_41619_()) {
            return fromMaid;
        }
        IItemHandler backpack = MaidBagHelper.getBackpackInv(maid);
        if (backpack != null) {
            ItemStack fromBag = findPillarIn(backpack, level);
            if (!fromBag.m_41619_()) {
                return fromBag;
            }
        }
        return ItemStack.f_41583_;
    }

    /** 在一个物品栏里找可用作垫块的方块物品（在配置列表中、排除两种指定方块、非液体、可破坏） */
    private ItemStack findPillarIn(IItemHandler inv, ServerLevel level) {
        for (int i = 0; i < inv.getSlots(); i++) {
            ItemStack stack = inv.getStackInSlot(i);
            if (stack.m_41720_() instanceof BlockItem blockItem) {
                Block block = blockItem.m_40614_();
                if (Config.pillarBlocks.contains(block)
                        && block != Blocks.f_50722_ && block != Blocks.f_50721_) {
                    BlockState state = block.m_49966_();
                    // Hardness and m_60804_ are checked on the default state at
                    // BlockPos.f_121853_, since the block has not been placed anywhere yet.
                    if (!state.m_278721_() && state.m_60800_(level, BlockPos.f_121853_) >= 0.0F
                            && state.m_60804_(level, BlockPos.f_121853_)) {
                        return stack;
                    }
                }
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Looks only at the main hand and the handler from getAvailableInv(false); getBackpackInv is
     * not consulted.
     */
    private boolean hasPickaxe(EntityMaid maid) {
        if (maid.m_21205_().m_41720_() instanceof PickaxeItem) return true;
        IItemHandler inv = maid.getAvailableInv(false);
        for (int i = 0; i < inv.getSlots(); i++) {
            if (inv.getStackInSlot(i).m_41720_() instanceof PickaxeItem) return true;
        }
        return false;
    }

    /** 女仆物品栏是否无空格 */
    private boolean isInventoryFull(EntityMaid maid) {
        IItemHandler inv = maid.getAvailableInv(false);
        for (int i = 0; i < inv.getSlots(); i++) {
            if (inv.getStackInSlot(i).m_41619_()) return false;
        }
        return true;
    }
}
