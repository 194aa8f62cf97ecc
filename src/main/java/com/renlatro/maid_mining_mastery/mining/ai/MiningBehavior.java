/*
 * Runs a maid's mining task tick by tick: it chooses a block to pursue, then walks, swims, pillars
 * up, bridges, steps down or tunnels toward it, and breaks it, with the drops going into her
 * inventory. Targets come from a nearby scanner in the default mode, or in planned mode from an
 * iterator over a configured area that resumes across calls. All progress lives in instance
 * fields, and setTarget, resetBreak, clearTarget, finishTarget and giveUp are the places where
 * those fields are reset together. Blocks she places are tracked in placedPillars and pathBlocks
 * so they can be taken down or skipped later, and a blacklist with expiry times keeps abandoned
 * targets from being picked again too soon.
 */
package com.renlatro.maid_mining_mastery.mining.ai;

import com.github.tartaricacid.touhoulittlemaid.entity.chatbubble.ChatBubbleDataCollection;
import com.github.tartaricacid.touhoulittlemaid.entity.chatbubble.ChatBubbleManager;
import com.github.tartaricacid.touhoulittlemaid.entity.chatbubble.implement.TextChatBubbleData;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.google.common.collect.ImmutableMap;
import com.renlatro.maid_mining_mastery.MaidMiningMastery;
import com.renlatro.maid_mining_mastery.mining.MiningArea;
import com.renlatro.maid_mining_mastery.mining.MiningChatLog;
import com.renlatro.maid_mining_mastery.mining.MiningChatter;
import com.renlatro.maid_mining_mastery.mining.MiningData;
import com.renlatro.maid_mining_mastery.mining.MiningEffects;
import com.renlatro.maid_mining_mastery.mining.MiningMode;
import com.renlatro.maid_mining_mastery.mining.MiningSettings;
import com.renlatro.maid_mining_mastery.mining.OreRules;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockDestructionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.items.wrapper.CombinedInvWrapper;

import org.jetbrains.annotations.Nullable;

/**
 * 挖矿行为：把零散的检测与动作串起来，控制“找目标 -> 走过去 -> 搭路/垫高 -> 挖掘 -> 收集”。
 */
public class MiningBehavior extends Behavior<EntityMaid> {

    /** 能站着挖到的最远距离（格）。 */
    private static final double REACH = 3.0;
    /**
     * Squared reach, 9.0 for a reach of 3, so it can be compared directly with squared distances
     * such as the maid-to-centre distance in the tick method or the block-to-block distance in
     * stickyDig, without taking a root.
     */
    private static final double REACH_SQ = REACH * REACH;
    /** 每多少 tick 挥一次手（=10 即每秒 2 次）。和命中音效同节奏。 */
    private static final int SWING_INTERVAL = 10;
    /** 原地多少 tick 没进展就放弃当前目标。 */
    private static final int MAX_STUCK_TICKS = 60;
    /** 一个目标最多追多久（2 分钟），超时就放弃，回去重新选。 */
    private static final int MAX_TARGET_AGE = 2400;
    /** 最多垫多少格柱子。 */
    private static final int MAX_PILLAR_HEIGHT = 32;
    /** 水平 2 格内就算“和目标同一竖列”。 */
    private static final double NEAR_HORIZONTAL = 2.0;
    /** 找矿的间隔（tick）。 */
    private static final int IDLE_RETRY = 20;
    /** 找不到矿或放弃目标后再等这么久。 */
    private static final int GIVE_UP_RETRY = 40;
    /** “附近找不到可挖矿石”的日志，每多少 tick 打一条。 */
    private static final int EMPTY_SCAN_LOG_INTERVAL = 100;
    /** 放弃的矿在黑名单里存多久（10 秒）。 */
    private static final int BLACKLIST_TICKS = 200;
    /** 刚填的方块多久内不许女仆挖掉（10 秒）：防“填完又回来刨”。 */
    private static final int PLACED_PROTECT_TICKS = 200;
    /** 水下气量低于此就停手。 */
    private static final int LOW_AIR = 120;
    /** 背包满了的气泡隔多久刷一次（5 秒）。 */
    private static final int BAG_FULL_NOTIFY_INTERVAL = 100;
    /** 挖脚下 / 找落脚点时允许的最大落差。 */
    private static final int MAX_SAFE_FALL = 3;
    /**
     * Speed modifier for every WalkTarget written by setWalkTarget; escapeLava does not use that
     * method and drives navigation with its own speed of 0.9.
     */
    private static final float WALK_SPEED = 0.6F;
    /** 任务状态心跳的日志间隔。 */
    private static final int HEARTBEAT_INTERVAL = 100;

    /** 计划挖矿的区域扫完后多久重扫一次（2 秒）。 */
    private static final int PLANNED_RESCAN_TICKS = 40;

    /** 计划挖矿下放弃的目标在黑名单里存多久（1 分钟）。 */
    private static final int PLANNED_BLACKLIST_TICKS = 1200;

    /**
     * Decides how the current target is handled: ORE targets can be blacklisted on give-up, can
     * trigger area and vein breaking, and may use the swim, pillar and descent branches, while
     * CLEANUP targets are the top block of the placed pillar stack and are popped from it once
     * broken.
     */
    private enum Kind {
        /** 挖矿石（或计划区域里的方块）。 */
        ORE,
        /** 把自己垫的柱子一块块收回来。 */
        CLEANUP
    }

    /**
     * While this is null the tick method runs target selection and returns until one is found;
     * clearTarget, finishTarget and giveUp set it back to null.
     */
    @Nullable
    private BlockPos target;
    /**
     * clearTarget resets this to ORE, so it reads CLEANUP only between a setTarget call with
     * CLEANUP and the next clear.
     */
    private Kind kind = Kind.ORE;
    // —— 当前正在挖的方块 ——
    @Nullable
    private BlockPos digging;
    /**
     * Fraction of the current block broken so far; at 1.0 or more the block breaks. Ten times it,
     * clamped to 0..9, becomes the crack stage, so 0.47 shows stage 4 and 1.2 shows stage 9.
     */
    private float breakProgress;
    /**
     * mine decrements it before testing, so resetting it to 0 makes the first tick on a new block
     * swing and play the hit sound at once; after that a swing follows every SWING_INTERVAL ticks.
     */
    private int swingCooldown;
    /** 上次检查工具时的方块：同一格不反复换工具。 */
    @Nullable
    private BlockPos toolCheckedFor;
    // —— 挖通道（走向目标时沿水平方向掘进）——
    /** 当前掘进方向，跨过目标或换目标时作废。 */
    @Nullable
    private Direction digDirection;
    /** 决定掘进方向时针对的是哪个目标。目标变了方向作废。 */
    @Nullable
    private BlockPos digDirectionTarget;
    // —— 卡住检测 ——
    @Nullable
    private BlockPos lastPos;
    /**
     * Besides triggering a give-up past MAX_STUCK_TICKS, this count makes stickyDig let go of the
     * current dig block on stuck ticks 20, 40 and 60.
     */
    private int stuckTicks;
    /** 上一次走路判断的原因，供放弃时的日志定位。 */
    @Nullable
    private String lastWalkNote;
    /** 当前目标已追了多少 tick。 */
    private int targetAge;
    /** 找矿的冷却。 */
    private int idleCooldown;
    /** “附近找不到可挖矿石”的日志节流。 */
    private int emptyScanLogCooldown;
    /** 刚放弃的矿：坐标 → 过期游戏时刻。 */
    private final Map<BlockPos, Long> blacklist = new HashMap<>();
    /** 本次挖矿垫下的柱子方块。 */
    private final Deque<BlockPos> placedPillars = new ArrayDeque<>();
    /** 计划挖矿中为搭路 / 堵岩浆而垫下的格子：不当作要挖的方块。 */
    private final Set<BlockPos> pathBlocks = new HashSet<>();
    /** 当前目标已经在液体里垫了几格，到上限就不再垫。 */
    private int bridgeSteps;
    /** 最近一次亲手填下的方块：保护期内不去挖它。 */
    @Nullable
    private BlockPos lastPlaced;
    /**
     * lastPlaced counts as protected only while this is above zero; tickTimers clears lastPlaced
     * on the tick the count reaches zero, and each placement restarts it at PLACED_PROTECT_TICKS.
     */
    private int placedProtectTicks;
    /** 填方块后的忙碌窗口：期间关掉拾取。 */
    private int busyTicks;
    /** 拾取是不是我们关掉的（只恢复我们自己关的）。 */
    private boolean pickupDisabledByUs;
    /** “没有工具”气泡的 id，用来顶掉旧气泡。 */
    private long noToolBubbleId = -1L;
    /**
     * notifyNoTool sets it to 200 and stays silent until tickTimers has counted it back down to
     * zero.
     */
    private int noToolCooldown;
    /** “背包满了”气泡的 id，用来顶掉旧气泡。 */
    private long bagFullBubbleId = -1L;
    /**
     * Throttles only the bag-full bubble; the owner message and log line are gated by
     * bagFullNotified instead.
     */
    private int bagFullCooldown;
    /** 背包满了是否已经通知过主人。 */
    private boolean bagFullNotified;
    /** 计划挖矿的区域遍历游标：扫完置空，等 areaRescanTicks 到期再重扫。 */
    @Nullable
    private Iterator<BlockPos> areaCursor;
    /**
     * nextPlannedBlock compares this with the area in the settings, and any difference restarts
     * the sweep from the first block and forgets pathBlocks.
     */
    @Nullable
    private MiningArea cursorArea;
    /** 区域扫完后距离重扫还剩多少 tick。 */
    private int areaRescanTicks;
    /** 这一轮扫完的日志是否已打过。 */
    private boolean areaSweepLogged;

    /**
     * Passes an empty memory-requirement map and MAX_TARGET_AGE to the Behavior base; the timing
     * inside the behavior is kept in the fields above.
     */
    public MiningBehavior() {
        super(ImmutableMap.of(), MAX_TARGET_AGE);
    }

    /**
     * Returns true without looking at the level or the maid.
     */
    @Override
    protected boolean m_6114_(ServerLevel level, EntityMaid maid) {
        return true;
    }

    /**
     * Also returns true unconditionally.
     */
    @Override
    protected boolean m_6737_(ServerLevel level, EntityMaid maid, long gameTime) {
        return true;
    }

    /**
     * Starts from an empty target state. An idleCooldown of 5 means pickTarget's pre-decrement
     * reaches zero on its fifth call, so the first scan comes almost at once instead of after
     * IDLE_RETRY. Clearing bagFullNotified lets a still-full bag be announced to the owner again.
     */
    @Override
    protected void m_6735_(ServerLevel level, EntityMaid maid, long gameTime) {
        clearTarget(level, maid);
        // 启动后很快就去找矿，别白等一秒。
        idleCooldown = 5;
        bagFullNotified = false;
        MiningEffects.applyNow(maid);
        MiningChatter.onStart(maid);
    }

    /**
     * Pickup is switched back on only if this behavior switched it off; dropping the target also
     * clears any crack overlay on the block being dug.
     */
    @Override
    protected void m_6732_(ServerLevel level, EntityMaid maid, long gameTime) {
        restorePickup(maid);
        clearTarget(level, maid);
    }

    /**
     * The checks form a priority ladder where each early return skips everything after it: lava
     * escape, lava plugging in planned mode, full bag, target selection, target validity and age,
     * tool, water, air, falling, and finally the choice between digging, swimming, pillaring,
     * descending, bridging and walking.
     */
    @Override
    protected void m_6725_(ServerLevel level, EntityMaid maid, long gameTime) {
        MiningSettings settings = MiningData.get(maid);
        // Timers advance before any early return, so blacklist expiry, cooldowns, placement
        // protection and pillar bookkeeping keep moving even on ticks spent escaping lava or
        // waiting for a target.
        tickTimers(level, maid);
        MiningEffects.tick(maid);
        MiningUnstuck.tick(level, maid);
        // Fires when the maid's counter is a multiple of HEARTBEAT_INTERVAL, e.g. at 100, 200 and
        // 300; heartbeat itself sends a chat copy only on multiples of 400.
        if (maid.f_19797_ % HEARTBEAT_INTERVAL == 0) {
            heartbeat(level, maid, settings);
        }

        // 站在岩浆里了：先出来再说。
        if (settings.avoidLava() && isStandingInLava(level, maid)) {
            escapeLava(level, maid);
            return;
        }

        // 计划挖矿时先把附近的岩浆源堵上。
        if (settings.mode() == MiningMode.PLANNED && settings.avoidLava() && plugNearbyLava(level, maid)) {
            // Plugging runs before the bag check, so a full bag does not stop her from sealing a
            // visible lava source; any half-broken block is abandoned because this tick was spent
            // placing.
            resetBreak(level, maid);
            return;
        }
        // 先看背包：满了就当场停手。
        if (stopForFullBag(level, maid)) return;

        // The bag check runs before selection so she does not lock a target whose drops cannot be
        // stored. A false from pickTarget covers both the idle cooldown and an empty scan; either
        // way the tick ends here.
        if (target == null && !pickTarget(level, maid, settings)) {
            return;
        }

        BlockPos ore = target;
        // A target that became air or lava, or in auto mode no longer matches any rule, is
        // finished rather than given up, so it is not blacklisted; the liquid test here only adds
        // a log line.
        if (!isStillValid(level, settings, ore)) {
            if (!level.m_6425_(ore).m_76178_()) {
                log(maid, "目标被液体淹了，跳过 " + ore + " " + name(level.m_8055_(ore)));
            }
            finishTarget(level, maid);
            return;
        }
        // Pre-increment, so the give-up happens on the tick the count reaches MAX_TARGET_AGE + 1,
        // i.e. 2401.
        if (++targetAge > MAX_TARGET_AGE) {
            giveUp(level, maid, "追太久了");
            return;
        }

        BlockState oreState = level.m_8055_(ore);
        if (!MiningTool.handCanHarvest(maid, oreState)) {
            // 背包里有更合适的工具就换上，还不行才算采不了。
            MiningTool.ensureBestForBlock(maid, oreState);
        }
        // If the hand still cannot harvest after ensureBestForBlock, she shows the bubble and
        // gives up, which blacklists an ORE target.
        if (!MiningTool.handCanHarvest(maid, oreState)) {
            notifyNoTool(level, maid, oreState);
            log(maid, "跳过 " + ore + "：没有能采集 " + name(oreState) + " 的工具"
                    + (MiningTool.hasWornTinkerTool(maid) ? "（背包里的匠魂工具已经损坏 / 耐久见底，需要修理）" : ""));
            giveUp(level, maid, "没有合适的工具");
            return;
        }

        BlockPos current = maid.m_20183_();
        // distSqr runs from the maid to the ore's centre. dy uses the centre height too: ore at Y
        // 70 with the maid at height 66.0 gives 4.5, which exceeds NEAR_HORIZONTAL and, with her
        // within 2 blocks horizontally, leads to pillaring.
        double distSqr = maid.m_20238_(Vec3.m_82512_(ore));
        double dy = ore.m_123342_() + 0.5 - maid.m_20186_(); // 正数 = 矿在上方
        boolean submerged = maid.m_204029_(FluidTags.f_13131_);

        // 落水且设置了避水：往水面上走。
        if (submerged && settings.avoidWater()) {
            resetBreak(level, maid);
            escapeWater(level, maid);
            return;
        }
        // 水下快没气了：先停手。
        if (submerged && maid.m_20146_() < LOW_AIR) {
            resetBreak(level, maid);
            return;
        }
        // 正在下落：等落地。
        if (!maid.m_20096_() && maid.f_19789_ > 0.6F) {
            resetBreak(level, maid);
            return;
        }

        // True in planned mode even with digThrough off; see canDigObstacles.
        boolean digObstacles = canDigObstacles(settings);
        // Pillaring needs room above her. Either obstacles may be dug (pillarUp clears the cell
        // two above the feet, or gives up where she can't dig it) or that cell is already
        // replaceable.
        boolean canPillar = digObstacles || MiningWorld.isReplaceable(level, current.m_6630_(2));

        // toDig is set by the first matching branch. A non-null value is mined; null falls through
        // to descending when the ore is more than one block below, bridging when it is not, and
        // finally walking. Example: ore 2.5 blocks away with a clear line is dug where she stands;
        // at 5 blocks it becomes tunnelling if obstacles may be dug, otherwise plain walking.
        BlockPos toDig;
        if (distSqr <= REACH_SQ && isLineClear(level, maid, ore)) {
            // 够得着且视线没被挡：站着直接挖。
            toDig = ore;
        } else if (submerged && kind == Kind.ORE && isLineClear(level, maid, ore)) {
            // 水下看得见矿：游到矿旁边。
            resetBreak(level, maid);
            setWalkTarget(maid, swimGoal(level, maid, ore));
            updateStuck(level, maid, current, false);
            return;
        } else if (kind == Kind.ORE && dy > NEAR_HORIZONTAL && horizontalDistance(maid, ore) <= NEAR_HORIZONTAL
                && canPillar) {
            // 矿在正上方够不着：垫高。
            resetBreak(level, maid);
            // placedPillars holds this run's pillar blocks that still stand, so the cap of
            // MAX_PILLAR_HEIGHT counts the whole column, not just pillars placed for this target.
            if (placedPillars.size() >= MAX_PILLAR_HEIGHT) {
                giveUp(level, maid, "垫太高了");
                return;
            }
            if (placedPillars.isEmpty()) {
                log(maid, "垫高：垂直差=" + fmt(dy) + " 水平=" + fmt(horizontalDistance(maid, ore)));
            }
            pillarUp(level, maid);
            return;
        } else if (digObstacles) {
            // 正在挖的方块优先，挖完再重新选掘进方块。
            toDig = stickyDig(level, maid);
            if (toDig == null) toDig = pickTunnelBlock(level, maid, ore, dy);
        } else {
            // 不允许挖障碍：只能走过去。
            if (digging != null) resetBreak(level, maid);
            toDig = null;
        }

        if (toDig == null && kind == Kind.ORE && dy < -1.0) {
            // 矿在下面：先找能跳下去的落脚点。
            BlockPos landing = descendTo(level, maid, ore);
            // Descent options go from least to most destructive: jump to an existing landing,
            // place a step ahead with bridgeDown, and only then dig the block under her feet.
            if (landing != null) {
                resetBreak(level, maid);
                setWalkTarget(maid, landing);
                updateStuck(level, maid, current, false);
                return;
            }
            // 没有落脚点：在前方往下垫一格搭路下降。
            if (bridgeDown(level, maid)) {
                resetBreak(level, maid);
                updateStuck(level, maid, current, false);
                return;
            }
            // 路也搭不了：挖脚下，落差不安全就放弃。
            BlockPos down = current.m_7495_();
            boolean downDiggable = canDigHere(level, maid, down);
            int drop = MiningWorld.dropAfterDig(level, down, MAX_SAFE_FALL);
            // dropAfterDig must be positive for a safe fall; 0 and negative values are rejected
            // and logged as lava and pit through describeDrop. Digging down also requires obstacle
            // digging, so with it off she gives up here.
            if (!downDiggable || drop <= 0 || !digObstacles) {
                giveUp(level, maid, (digObstacles ? "下不去（" : "破障已关闭，够不到（")
                        + "脚下=" + name(level.m_8055_(down)) + " 可挖=" + downDiggable
                        + " 落差=" + describeDrop(drop) + " 前方=" + name(level.m_8055_(
                                current.m_121945_(digDirection == null ? Direction.NORTH : digDirection)))
                        + " 垫块=" + pillarNote(maid) + "）");
                return;
            }
            toDig = down;
        }
        // Forward bridging is tried only when the ore is no more than one block below her; deeper
        // ores were handled by the descent branch above.
        if (toDig == null && dy >= -1.0 && bridge(level, maid, ore)) {
            resetBreak(level, maid);
            return;
        }

        if (toDig == null) {
            resetBreak(level, maid);
            // walkTowardTarget returns false when neither the dig direction nor any neighbour
            // brings her closer; lastWalkNote then carries the reason into the give-up message.
            if (!walkTowardTarget(level, maid, ore)) {
                giveUp(level, maid, "走不动（" + lastWalkNote + "）");
                return;
            }
            updateStuck(level, maid, current, false);
            return;
        }

        // Switching to a different block drops its progress and crack overlay, so break progress
        // does not carry from one block to another.
        if (!toDig.equals(digging)) {
            resetBreak(level, maid);
            digging = toDig.m_7949_();
        }
        boolean done = mine(level, maid, digging, settings);
        // Passing mining=true lets standing still count as progress while breakProgress is above
        // zero, so a long dig does not trip the stuck timer.
        updateStuck(level, maid, current, true);
        if (done) {
            digging = null;
            breakProgress = 0F;
            // Only breaking the target itself ends it; tunnel, step and head blocks just clear
            // digging so the next tick chooses again.
            if (toDig.equals(ore)) {
                finishTarget(level, maid);
            }
        }
    }

    // ================= 目标选择 =================

    /** 每 tick 的计时器推进与清理。 */
    private void tickTimers(ServerLevel level, EntityMaid maid) {
        // Entries hold the game time at which they expire, so a position blacklisted at time 1000
        // in auto mode can be chosen again from time 1200.
        if (!blacklist.isEmpty()) {
            long now = level.m_46467_();
            blacklist.values().removeIf(expiry -> expiry <= now);
        }
        if (noToolCooldown > 0) noToolCooldown--;
        if (bagFullCooldown > 0) bagFullCooldown--;

        // The guard keeps the count from going negative; lastPlaced is cleared exactly on the tick
        // it reaches zero.
        if (placedProtectTicks > 0 && --placedProtectTicks == 0) {
            lastPlaced = null;
        }
        // Pickup returns when the busy window closes; restorePickup does nothing unless this
        // behavior was the one that turned it off.
        if (busyTicks > 0 && --busyTicks == 0) {
            restorePickup(maid);
        }
        if (areaRescanTicks > 0) areaRescanTicks--;

        // 柱子顶上的方块已经没了：从记录里去掉。
        while (!placedPillars.isEmpty()
                && level.m_8055_(placedPillars.peekLast()).m_60795_()) {
            // Pops only from the top while it is air, so a broken block lower in the column stays
            // recorded until every block above it is gone too.
            placedPillars.pollLast();
        }
    }

    /** 卡住检测：位置没变且挖掘没有进度，超时就放弃目标。 */
    private void updateStuck(ServerLevel level, EntityMaid maid, BlockPos current, boolean mining) {
        // Movement is compared at block level, so shuffling within one block counts as stuck.
        // lastPos is refreshed and the count reset whenever she moved, or is mining with progress
        // above zero.
        boolean moved = !current.equals(lastPos);
        if (!moved && (!mining || !(breakProgress > 0F))) {
            stuckTicks++;
            if (stuckTicks > MAX_STUCK_TICKS) {
                stuckTicks = 0;
                // These reads of the walk target memory and the navigation state only feed the
                // give-up message.
                String brain = maid.m_6274_().m_21952_(MemoryModuleType.f_26370_)
                        .map(w -> w.m_26420_().m_6675_().toString()).orElse("无");
                String nav = maid.m_21573_().m_26572_()
                        ? "进行中/路径=" + (maid.m_21573_().m_26570_() == null ? "无" : "有")
                        : "停";
                giveUp(level, maid, "原地卡住 60t（" + describe(level, maid, current) + " 自己=" + current
                        + " 寻路目标=" + brain + " 导航=" + nav + "）");
            }
            return;
        }
        lastPos = current.m_7949_();
        stuckTicks = 0;
    }

    /**
     * Throttled by idleCooldown: a scan happens only when the pre-decremented value reaches zero.
     * After a failed scan the wait is GIVE_UP_RETRY calls; after success the value sits unused
     * until the target ends, and finishTarget shortens it to 1 so the next scan follows at once.
     */
    private boolean pickTarget(ServerLevel level, EntityMaid maid, MiningSettings settings) {
        if (--idleCooldown > 0) {
            return false;
        }
        idleCooldown = IDLE_RETRY;
        BlockPos found = findTarget(level, maid, settings);
        if (found != null) {
            setTarget(level, maid, found, Kind.ORE);
            return true;
        }
        // 没矿可挖且站在自己垫的柱顶上：把柱子拆回来。
        BlockPos top = placedPillars.peekLast();
        // She stands on the top pillar block when the block above it is her own position; the
        // pillar is then taken down one CLEANUP target at a time, popping each block from the
        // stack as it is finished.
        if (top != null && top.m_7494_().equals(maid.m_20183_())) {
            log(maid, "拆柱子下来：附近没有可挖的矿（本层以上 黑名单=" + blacklist.size()
                    + " 垫柱=" + placedPillars.size() + "）");
            setTarget(level, maid, top, Kind.CLEANUP);
            return true;
        }
        // This overrides the IDLE_RETRY set above, so empty scans repeat every GIVE_UP_RETRY
        // calls.
        idleCooldown = GIVE_UP_RETRY;
        logEmptyScan(level, maid, settings);
        return false;
    }

    @Nullable
    private BlockPos findTarget(ServerLevel level, EntityMaid maid, MiningSettings settings) {
        // In planned mode the area cursor alone decides and the pillar filter here is skipped;
        // nextPlannedBlock applies its own blacklist test.
        if (settings.mode() == MiningMode.PLANNED) {
            return nextPlannedBlock(level, maid, settings);
        }
        // 站在自己垫的柱子上时只找本层以上的矿。
        boolean onPillar = placedPillars.contains(maid.m_20183_().m_7495_());
        // On her own pillar the minimum Y passed to the scanner is one below her feet block, the
        // level of the pillar top; otherwise no lower bound is given.
        int minY = onPillar ? maid.m_20183_().m_123342_() - 1 : Integer.MIN_VALUE;
        return MiningScanner.findNearby(level, maid, settings, blacklist.keySet(), minY);
    }

    /**
     * Clears all per-target state first, seeds lastPos with her current block so the stuck count
     * starts here, erases the walk target memory and stops navigation so no old path is followed,
     * then logs and posts the new target, mentioning recovered space if a full-bag notice was
     * pending.
     */
    private void setTarget(ServerLevel level, EntityMaid maid, BlockPos pos, Kind kind) {
        clearTarget(level, maid);
        target = pos.m_7949_();
        this.kind = kind;
        digDirectionTarget = null;
        digDirection = null;
        lastPos = maid.m_20183_().m_7949_();
        stuckTicks = 0;
        targetAge = 0;
        maid.m_6274_().m_21936_(MemoryModuleType.f_26370_);
        maid.m_21573_().m_26573_();
        log(maid, "锁定目标 " + target + " 垂直差=" + (target.m_123342_() - maid.m_20183_().m_123342_())
                + " 水平=" + fmt(horizontalDistance(maid, target)) + " 目标=" + name(level.m_8055_(target))
                + (kind == Kind.CLEANUP ? "（回收垫脚方块）" : ""));
        String targetNote = "目标：" + name(level.m_8055_(target)) + " @ " + target.m_123341_() + ","
                + target.m_123342_() + "," + target.m_123343_() + "（距离 "
                + fmt(horizontalDistance(maid, target)) + "）";
        if (bagFullNotified) {
            bagFullNotified = false;
            MiningChatLog.send(maid, "背包有空间了，继续挖矿；" + targetNote);
        } else {
            MiningChatLog.send(maid, targetNote);
        }
    }

    private void logEmptyScan(ServerLevel level, EntityMaid maid, MiningSettings settings) {
        // Counted in calls, not ticks: the counter starts at 0, so the first empty scan logs at
        // once and later ones only every EMPTY_SCAN_LOG_INTERVAL calls. In planned mode only a
        // missing area is logged and the idle chatter is skipped.
        if (--emptyScanLogCooldown > 0) {
            return;
        }
        emptyScanLogCooldown = EMPTY_SCAN_LOG_INTERVAL;
        if (settings.mode() == MiningMode.PLANNED) {
            if (settings.area().isEmpty()) {
                log(maid, "计划挖掘没有区域：请在计划挖掘页填 A/B 坐标 自己=" + maid.m_20183_());
            }
            return;
        }
        BlockPos center = maid.m_20183_();
        int vertical = MiningScanner.verticalRange(settings);
        log(maid, "附近没有可挖的矿：中心=" + center + " 半径=" + settings.radius() + " 垂直=±" + vertical
                + " 规则数=" + settings.rules().size() + " 黑名单=" + blacklist.size()
                + " 女仆位置=" + maid.m_20183_());
        MiningChatter.onIdle(maid);
    }

    // ================= 挖掘 =================

    /** 对一格推进挖掘；返回 true 表示这一格结束（挖掉了或挖不了）。 */
    private boolean mine(ServerLevel level, EntityMaid maid, BlockPos pos, MiningSettings settings) {
        // Returns false only while the block is still being worn down. True covers a block already
        // air, one the hand still cannot harvest, negative hardness, a halt for a full bag, and a
        // real break; the tick method clears digging in each of these cases.
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) {
            return true;
        }
        // The tool swap runs once per block, or again whenever the hand cannot harvest it, and
        // toolCheckedFor remembers which block the last swap was for.
        if (!pos.equals(toolCheckedFor) || !MiningTool.handCanHarvest(maid, state)) {
            MiningTool.ensureBestForBlock(maid, state);
            toolCheckedFor = pos.m_7949_();
        }
        if (!MiningTool.handCanHarvest(maid, state)) {
            return true;
        }
        lookAt(maid, pos);
        // Swinging and the hit sound share one cooldown, so the animation and sound stay in step
        // every SWING_INTERVAL ticks.
        if (--swingCooldown <= 0) {
            maid.m_6674_(InteractionHand.MAIN_HAND);
            swingCooldown = SWING_INTERVAL;
            playHitSound(level, maid, pos, state);
        }
        // Negative hardness ends the attempt; zero breaks at once without crack packets or the
        // break log; positive hardness accumulates progress from MiningDigSpeed each tick.
        float hardness = state.m_60800_(level, pos);
        if (hardness < 0F) {
            return true;
        }
        ItemStack tool = maid.m_21205_();
        if (hardness == 0F) {
            // 瞬间破坏的方块。
            if (!canBreakNow(level, maid, pos, state, tool)) {
                return true;
            }
            breakBlock(level, maid, pos, state, tool);
            breakArea(level, maid, pos, tool, settings);
            breakVein(level, maid, pos, state, tool, settings);
            return true;
        }
        breakProgress += MiningDigSpeed.progressPerTick(maid, tool, state, hardness);
        // Example: progress of 0.47 gives stage (int) 4.7 = 4; any value of 1.0 or more is clamped
        // to 9.
        sendCrack(level, maid, pos, Math.min(9, Math.max(0, (int) (breakProgress * 10F))));
        if (breakProgress < 1F) {
            return false;
        }
        // The storage check is repeated at the moment of breaking because the bag may have filled
        // during a long dig; failing it halts mining and leaves the block intact.
        if (!canBreakNow(level, maid, pos, state, tool)) {
            return true;
        }
        // held is taken before breakBlock damages the tool; afterwards a non-empty held with an
        // empty main hand means the tool broke during this break.
        ItemStack held = tool.m_41777_();
        breakBlock(level, maid, pos, state, tool);
        log(maid, "挖掉 " + pos + " " + name(state)
                + (kind == Kind.CLEANUP && pos.equals(target) ? "（回收垫脚）" : "")
                + " 工具=" + tool.m_41786_().getString() + " 剩余耐久="
                + (tool.m_41763_() ? tool.m_41776_() - tool.m_41773_() : -1));
        if (!held.m_41619_() && maid.m_21205_().m_41619_()) {
            log(maid, "工具用坏了：" + held.m_41786_().getString());
        }
        // Chatter fires only for the ORE target itself, not for tunnel blocks or extra blocks
        // broken by area and vein tools.
        if (kind == Kind.ORE && target != null && pos.equals(target)) {
            MiningChatter.onOreMined(maid, state);
        }
        // Area and vein breaking follow the centre block in both the instant and the normal path,
        // each filtered by canAreaBreak.
        breakArea(level, maid, pos, tool, settings);
        breakVein(level, maid, pos, state, tool, settings);
        return true;
    }

    /** 范围挖掘工具：把周围的方块一起挖掉。 */
    private void breakArea(ServerLevel level, EntityMaid maid, BlockPos center, ItemStack tool,
            MiningSettings settings) {
        // Requires an area tool, obstacle digging allowed and an ORE target, so breaking a CLEANUP
        // block never widens.
        if (!MiningTool.isAreaMiningTool(tool)) return;
        if (!canDigObstacles(settings)) return;
        if (kind != Kind.ORE) return;
        // Outside planned mode area is null, so canAreaBreak does not restrict by area or by
        // placed blocks.
        MiningArea area = settings.mode() == MiningMode.PLANNED ? settings.area().orElse(null) : null;
        // At most 56 offsets are examined per break. A cell failing canAreaBreak is skipped, but a
        // failed canBreakNow ends the sweep, since it has already halted mining for a full bag.
        int budget = 56;
        for (BlockPos offset : MiningAoe.areaOffsets(tool)) {
            if (budget-- <= 0) return;
            BlockPos pos = center.m_121955_(offset);
            BlockState state = level.m_8055_(pos);
            if (!canAreaBreak(level, maid, pos, state, tool, area, settings)) continue;
            if (!canBreakNow(level, maid, pos, state, tool)) return;
            breakBlock(level, maid, pos, state, tool);
        }
    }

    /** 连锁挖掘工具：把相连的同种方块一起挖掉。 */
    private void breakVein(ServerLevel level, EntityMaid maid, BlockPos center, BlockState centerState,
            ItemStack tool, MiningSettings settings) {
        // Same gates as breakArea but without an offset budget; how many blocks go depends on what
        // MiningAoe.veinPositions returns for the centre block's type.
        if (!MiningTool.isVeinMiningTool(tool)) return;
        if (!canDigObstacles(settings) || kind != Kind.ORE) return;
        Block veinBlock = centerState.m_60734_();
        MiningArea area = settings.mode() == MiningMode.PLANNED ? settings.area().orElse(null) : null;
        for (BlockPos pos : MiningAoe.veinPositions(level, center, veinBlock, tool)) {
            BlockState state = level.m_8055_(pos);
            if (!canAreaBreak(level, maid, pos, state, tool, area, settings)) continue;
            if (!canBreakNow(level, maid, pos, state, tool)) return;
            breakBlock(level, maid, pos, state, tool);
        }
    }

    private boolean canAreaBreak(ServerLevel level, EntityMaid maid, BlockPos pos, BlockState state,
            ItemStack tool, @Nullable MiningArea area, MiningSettings settings) {
        // Filter for extra blocks: non-air and diggable, accepted by the tool's own state test,
        // permitted for the maid, no lava above or beside when avoidLava is on, and in planned
        // mode inside the area and not one of her own path or pillar blocks.
        if (state.m_60795_() || !MiningWorld.isDiggable(level, pos)) return false;
        if (!tool.m_41735_(state)) return false;
        if (!maid.canDestroyBlock(pos)) return false;
        if (settings.avoidLava() && touchesLava(level, pos)) return false;
        // 计划挖矿：只挖区域内、且不是自己垫的格子。
        if (area != null && (!area.contains(pos) || pathBlocks.contains(pos) || placedPillars.contains(pos))) {
            return false;
        }
        return true;
    }

    /** 破坏方块：掉落物直接收进背包，放不下的掉在原地。 */
    private void breakBlock(ServerLevel level, EntityMaid maid, BlockPos pos, BlockState state, ItemStack tool) {
        // Order matters: the level event and the drops use the old state, and the drops are
        // stored, with leftovers spawned at the position, before the block is replaced by the
        // state derived from the fluid at that position. Durability loss of 1 comes last, then the
        // crack overlay is cleared.
        level.m_46796_(2001, pos, Block.m_49956_(state));
        for (ItemStack drop : MiningInventory.dropsOf(level, maid, pos, state, tool)) {
            ItemStack rest = MiningInventory.store(maid, drop);
            if (!rest.m_41619_()) {
                Block.m_49840_(level, pos, rest);
            }
        }
        state.m_222967_(level, pos, tool, true);
        FluidState fluid = level.m_6425_(pos);
        level.m_7731_(pos, fluid.m_76188_(), 3);
        level.m_220407_(GameEvent.f_157794_, pos, GameEvent.Context.m_223719_(maid, state));
        if (tool.m_41763_()) {
            tool.m_41622_(1, maid, entity -> entity.m_21190_(InteractionHand.MAIN_HAND));
        }
        clearCrack(level, maid, pos);
    }

    /** 继续挖正在挖的那一格：够得着、看得见、还能挖就不换。 */
    @Nullable
    private BlockPos stickyDig(ServerLevel level, EntityMaid maid) {
        // Keeps the current dig block while her block position is within REACH_SQ of it, the line
        // to it is clear and canDigHere still passes; on every 20th stuck tick it returns null so
        // pickTunnelBlock chooses afresh.
        if (digging == null) return null;
        // 卡住时每 20 tick 重新选一次。
        if ((stuckTicks > 0 && (stuckTicks % 20) == 0)) return null;
        if (maid.m_20183_().m_123331_(digging) > REACH_SQ) return null;
        if (!isLineClear(level, maid, digging)) return null;
        return canDigHere(level, maid, digging) ? digging : null;
    }

    /**
     * 掘进的几何：沿水平方向朝目标挖通道，目标在下方时往下开台阶，没有水平方向时挖脚下。
     */
    @Nullable
    private BlockPos pickTunnelBlock(ServerLevel level, EntityMaid maid, BlockPos ore, double dy) {
        // 目标变了方向作废。
        if (!ore.equals(digDirectionTarget)) {
            // The direction belongs to one target; a new ore resets it.
            digDirectionTarget = ore;
            digDirection = null;
        }
        BlockPos base = maid.m_20183_();

        // Whole-block offsets from her block position. along projects them on the current
        // direction: heading EAST with dx now 0 or negative means she is level with or past the
        // ore on that axis, so the direction is dropped and chosen again.
        int dx = ore.m_123341_() - base.m_123341_();
        int dz = ore.m_123343_() - base.m_123343_();
        // 已经跨过/对准目标了（继续往前只会更远）→ 方向作废，重新选。
        if (digDirection != null) {
            int along = digDirection.m_122429_() * dx + digDirection.m_122431_() * dz;
            if (along <= 0) digDirection = null;
        }
        if (digDirection == null) {
            // 沿差得多的那根轴掘进。
            if (dx != 0 && Math.abs(dx) >= Math.abs(dz)) {
                // The larger axis wins and ties go to X: dx=3, dz=-3 gives EAST, dx=1, dz=-4 gives
                // NORTH, and dx=0, dz=0 leaves no direction.
                digDirection = dx > 0 ? Direction.EAST : Direction.WEST;
            } else if (dz != 0) {
                digDirection = dz > 0 ? Direction.SOUTH : Direction.NORTH;
            }
        }

        if (digDirection == null) {
            // 目标就在正下方：落差安全就挖脚下一格或两格。
            if (dy < 0) {
                // With no direction the ore is in her own column; only when dy is negative does
                // she dig the block under her, or the one two under, and only where dropAfterDig
                // reports a positive, safe fall.
                BlockPos down = base.m_7495_();
                if (canDigHere(level, maid, down) && MiningWorld.dropAfterDig(level, down, MAX_SAFE_FALL) > 0) {
                    return down;
                }
                down = base.m_6625_(2);
                if (canDigHere(level, maid, down) && MiningWorld.dropAfterDig(level, down, MAX_SAFE_FALL) > 0) {
                    return down;
                }
            }
            return null;
        }

        BlockPos front = base.m_121945_(digDirection);
        // 矿在下方两格以上：先挖前方脚下那格开台阶。
        if (dy <= -2.0) {
            // For ores two or more below, the block under the front cell is tried first to cut a
            // downward step. Then come the front cell at foot level, the cell above it once the
            // front is open, and, for dy below -1, the cell under the front.
            BlockPos step = front.m_7495_();
            if (canDigHere(level, maid, step)) return step;
        }
        if (canDigHere(level, maid, front)) return front;
        BlockPos frontHead = front.m_7494_();
        if (level.m_8055_(front).m_60795_() && canDigHere(level, maid, frontHead)) return frontHead;
        if (dy < -1.0) {
            BlockPos frontBelow = front.m_7495_();
            if (canDigHere(level, maid, frontBelow)) return frontBelow;
        }
        return null;
    }

    /** 能不能挖这格：刚填的不挖，计划挖矿下挨着岩浆的不挖，还要有工具和权限。 */
    private boolean canDigHere(ServerLevel level, EntityMaid maid, BlockPos pos) {
        // Unlike canAreaBreak, lava contact is tested here only in planned mode, whatever
        // avoidLava says, and only the most recent placed block is protected.
        if (isProtected(pos) || !MiningWorld.isDiggable(level, pos)) return false;
        if (MiningData.get(maid).mode() == MiningMode.PLANNED && touchesLava(level, pos)) return false;
        return MiningTool.canHarvest(maid, level.m_8055_(pos)) && maid.canDestroyBlock(pos);
    }

    // ================= 填方块搭路 =================

    /** 能不能填方块：只看是否站在地上。 */
    private static boolean canPlaceHere(EntityMaid maid) {
        // Only the on-ground state is tested; block availability is checked later by placeBlock
        // through ensureOffhandBlock.
        return maid.m_20096_();
    }

    /** 每个目标最多在液体里垫多少格。 */
    private static final int MAX_FLUID_BRIDGE_STEPS = 4;
    /** 离目标水平距离超过这么远就不在液体里垫路。 */
    private static final double MAX_FLUID_BRIDGE_DIST = 8.0;
    /** 堵岩浆源时的水平扫描半径。 */
    private static final int LAVA_SCAN_RADIUS = 2;
    /** 堵岩浆源时的垂直扫描范围。 */
    private static final int LAVA_SCAN_VERTICAL = 2;

    /** 前方是悬空（或计划挖矿下是液体）时往前垫一格路。 */
    private boolean bridge(ServerLevel level, EntityMaid maid, BlockPos ore) {
        MiningSettings settings = MiningData.get(maid);
        // Bridging needs the setting, a current dig direction from pickTunnelBlock, and her
        // standing on ground.
        if (!settings.bridgeWhenNeeded()) return false;
        if (digDirection == null || !canPlaceHere(maid)) return false;

        // 目标已经在身边一格内：不用搭路。
        BlockPos base = maid.m_20183_();
        // An ore within one block on both X and Z, whatever its height, ends bridging.
        if (Math.abs(ore.m_123341_() - base.m_123341_()) <= 1
                && Math.abs(ore.m_123343_() - base.m_123343_()) <= 1) return false;

        BlockPos front = base.m_121945_(digDirection);
        // Three shapes are bridged: open air three deep ahead (the front cell, its floor and the
        // cell under that), or in planned mode a one-deep fluid floor over solid ground, or a
        // fluid front cell on solid ground with two open cells above it.
        BlockPos frontBelow = front.m_7495_();

        // 前方及其下方两格都是空气：走过去会摔下。
        boolean overAir = level.m_8055_(front).m_60795_()
                && level.m_8055_(frontBelow).m_60795_()
                && level.m_8055_(frontBelow.m_7495_()).m_60795_();
        // 计划挖矿：前方脚下是一格深的液体。
        boolean overFluid = settings.mode() == MiningMode.PLANNED
                && level.m_8055_(front).m_60795_()
                && MiningWorld.isFluidBlock(level, frontBelow)
                && MiningWorld.hasCollision(level, frontBelow.m_7495_());
        // 计划挖矿：前方落脚格本身是液体，上面两格是空气。
        boolean overFeetFluid = settings.mode() == MiningMode.PLANNED
                && MiningWorld.isFluidBlock(level, front)
                && MiningWorld.hasCollision(level, frontBelow)
                && level.m_8055_(front.m_7494_()).m_60795_()
                && level.m_8055_(front.m_6630_(2)).m_60795_();
        boolean fluidCase = overFluid || overFeetFluid;
        if (!overAir && !fluidCase) return false;
        if (fluidCase) {
            // Only fluid crossings are limited, to MAX_FLUID_BRIDGE_STEPS per target and only
            // within MAX_FLUID_BRIDGE_DIST of the ore; air gaps have no count limit here.
            if (bridgeSteps >= MAX_FLUID_BRIDGE_STEPS) {
                lastWalkNote = "要跨的液体超过 " + MAX_FLUID_BRIDGE_STEPS + " 格";
                return false;
            }
            if (horizontalDistance(maid, ore) > MAX_FLUID_BRIDGE_DIST) return false;
        }

        // Where the floor ahead is air or fluid the block goes under the front cell and she walks
        // into it; where the front cell itself is fluid the block fills it and she walks to the
        // cell above.
        BlockPos placeAt = overFeetFluid ? front : frontBelow;
        BlockPos walkTo = overFeetFluid ? front.m_7494_() : front;
        BlockState replaced = level.m_8055_(placeAt);
        if (!placeBlock(level, maid, placeAt)) return false;
        // Recorded in every mode; nextPlannedBlock and canAreaBreak skip these cells so planned
        // mining does not target its own path.
        pathBlocks.add(placeAt.m_7949_());
        if (fluidCase) {
            bridgeSteps++;
            log(maid, "填液体搭路：在 " + placeAt + " 的" + name(replaced) + "里垫了一格（第 " + bridgeSteps + " 格）");
        }

        setWalkTarget(maid, walkTo);
        // Placing starts the busy window, which pauses item pickup for 80 ticks.
        beginBusy(maid);
        return true;
    }

    /** 前方是深坑时在下两格垫一块，走下去一级。 */
    private boolean bridgeDown(ServerLevel level, EntityMaid maid) {
        // Needs the front cell, the cell above it and the cell below it replaceable, a step cell
        // two below the front accepted by the same state test placeBlock uses, and no lava in the
        // front, below it or at the step. She then walks into the front and lands on the new
        // block, one level lower.
        if (digDirection == null || !canPlaceHere(maid)) return false;
        BlockPos base = maid.m_20183_();
        BlockPos front = base.m_121945_(digDirection);
        if (!MiningWorld.isReplaceable(level, front) || !MiningWorld.isReplaceable(level, front.m_7494_())) return false;
        if (!MiningWorld.isReplaceable(level, front.m_7495_())) return false;
        BlockPos step = front.m_6625_(2);
        if (!level.m_8055_(step).m_247087_()) return false;
        if (MiningWorld.isLava(level, front) || MiningWorld.isLava(level, front.m_7495_()) || MiningWorld.isLava(level, step)) return false;
        if (!placeBlock(level, maid, step)) return false;
        log(maid, "搭路下降：在 " + step + " 垫了一格");
        setWalkTarget(maid, front);
        beginBusy(maid);
        return true;
    }

    /** 四周能安全落下去的落脚点里，离目标最近的一个。 */
    @Nullable
    private BlockPos descendTo(ServerLevel level, EntityMaid maid, BlockPos ore) {
        BlockPos base = maid.m_20183_();
        BlockPos best = null;
        double bestDistSqr = Double.MAX_VALUE;
        // Checks the four horizontal neighbours for a landing within MAX_SAFE_FALL and keeps the
        // one nearest the ore by squared block distance; a landing equal to her own block is
        // ignored.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos landing = MiningWorld.findLanding(level, base.m_121945_(dir), MAX_SAFE_FALL);
            if (landing == null || landing.equals(base)) continue;
            double distSqr = landing.m_123331_(ore);
            if (distSqr < bestDistSqr) { bestDistSqr = distSqr; best = landing; }
        }
        return best;
    }

    /** 落水了：往正上方的空气格走。 */
    private void escapeWater(ServerLevel level, EntityMaid maid) {
        // Searches up to 32 blocks above; if nothing is found no walk target is set and the tick
        // simply ends.
        BlockPos surface = MiningWorld.findAirAbove(level, maid.m_20183_(), 32);
        if (surface != null) setWalkTarget(maid, surface);
    }

    // ================= 走向目标 =================

    /** 不用挖的时候往目标走一格；走不了返回 false 并记下原因。 */
    private boolean walkTowardTarget(ServerLevel level, EntityMaid maid, BlockPos ore) {
        BlockPos base = maid.m_20183_();
        double baseDistSqr = base.m_123331_(ore);

        // 正前方走得通且更近就沿掘进方向走。
        if (digDirection != null) {
            BlockPos front = base.m_121945_(digDirection);
            // The step forward must be strictly closer by full 3D squared distance.
            if (isWalkable(level, front) && front.m_123331_(ore) < baseDistSqr) {
                setWalkTarget(maid, front);
                lastWalkNote = null;
                return true;
            }
            // 前方一格是墙但能迈上去，且水平上更近：踩上去。
            if (canStepUp(level, front) && horizontalSqr(front, ore) < horizontalSqr(base, ore)) {
                // Stepping up compares horizontal distance only, since climbing raises her and
                // would count against her in 3D distance to a lower ore.
                setWalkTarget(maid, front.m_7494_());
                lastWalkNote = null;
                return true;
            }
            // Kept even if a side step succeeds below; it feeds a later give-up message.
            lastWalkNote = "前方=" + name(level.m_8055_(front)) + "/"
                    + whyNotDiggable(level, maid, front) + " 垫块=" + pillarNote(maid);
        }
        // 换方向：挑四周里离目标更近的一格。
        BlockPos side = findWalkableToward(level, maid, ore);
        if (side != null) {
            setWalkTarget(maid, side);
            return true;
        }
        // The front note from above, when present, is kept because it is more specific.
        if (lastWalkNote == null) {
            lastWalkNote = "四周都没有能站的格子（"
                    + whyNotDiggable(level, maid, base.m_121945_(
                            digDirection == null ? Direction.NORTH : digDirection)) + "）";
        }
        return false;
    }

    /** 挑一格可走的邻格：必须比现在离目标更近。 */
    @Nullable
    private BlockPos findWalkableToward(ServerLevel level, EntityMaid maid, BlockPos ore) {
        BlockPos base = maid.m_20183_();
        double baseDistSqr = base.m_123331_(ore);
        BlockPos best = null;
        // Starting best at her own distance rejects ties and worse cells, so a side step strictly
        // reduces distance and she cannot circle in place; null when no neighbour is closer.
        double bestDistSqr = baseDistSqr; // 比现在离目标更近才算，避免原地兜圈
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos pos = base.m_121945_(dir);
            if (!isWalkable(level, pos)) continue;
            double distSqr = pos.m_123331_(ore);
            if (distSqr < bestDistSqr) {
                bestDistSqr = distSqr;
                best = pos;
            }
        }
        return best;
    }

    /**
     * 能站的格：本格和头顶都是空气；脚下有碰撞或本格是水就行，
     * 否则要求往下一格能落脚且脚下不是岩浆。
     */
    private static boolean isWalkable(ServerLevel level, BlockPos pos) {
        // Needs two open cells. Ground directly below, or water in the cell, accepts it; air below
        // with solid ground two below is also accepted, a one-block drop, as long as the cell
        // below is not lava.
        if (!level.m_8055_(pos).m_60795_() || !level.m_8055_(pos.m_7494_()).m_60795_()) {
            return false;
        }
        if (MiningWorld.hasCollision(level, pos.m_7495_()) || MiningWorld.isWater(level, pos)) {
            return true;
        }
        return MiningWorld.hasCollision(level, pos.m_6625_(2)) && !MiningWorld.isLava(level, pos.m_7495_());
    }

    /** 前格能迈上去：是实心、上面两格空、不沾岩浆。 */
    private static boolean canStepUp(ServerLevel level, BlockPos front) {
        // A one-block step: the front has collision, two open cells above it, and neither the
        // front nor the cell above it is lava.
        return MiningWorld.hasCollision(level, front)
                && level.m_8055_(front.m_7494_()).m_60795_()
                && level.m_8055_(front.m_6630_(2)).m_60795_()
                && !MiningWorld.isLava(level, front)
                && !MiningWorld.isLava(level, front.m_7494_());
    }

    /**
     * Squared horizontal distance between block positions; Y is ignored.
     */
    private static double horizontalSqr(BlockPos a, BlockPos b) {
        double dx = a.m_123341_() - b.m_123341_(), dz = a.m_123343_() - b.m_123343_();
        return dx * dx + dz * dz;
    }

    /** 这格为什么不能挖，给日志用。 */
    private String whyNotDiggable(ServerLevel level, EntityMaid maid, BlockPos pos) {
        // The first failing reason wins, in the order listed; the result is text for logs only.
        BlockState s = level.m_8055_(pos);
        if (s.m_60795_()) return "空气";
        if (!s.m_60819_().m_76178_()) return "流体";
        if (s.m_60800_(level, pos) < 0) return "不可破坏";
        if (isProtected(pos)) return "刚放下";
        if (!MiningTool.canHarvest(maid, s)) return "没有对应工具";
        if (!maid.canDestroyBlock(pos)) return "无权限";
        if (touchesLava(level, pos)) return "旁边是岩浆（等堵上）";
        return "可挖";
    }

    /**
     * Compared at block level with the existing walk target, so repeated calls with the same goal
     * keep the current path instead of forcing a new one.
     */
    private void setWalkTarget(EntityMaid maid, BlockPos goal) {
        // 已经是同一个走路目标就不重设，免得反复重新寻路。
        BlockPos current = maid.m_6274_().m_21952_(MemoryModuleType.f_26370_)
                .map(w -> w.m_26420_().m_6675_()).orElse(null);
        if (goal.equals(current)) return;
        maid.m_6274_().m_21879_(MemoryModuleType.f_26370_, new WalkTarget(goal, WALK_SPEED, 0));
    }

    /** 水下挖矿时游过去的位置：矿旁边或上方离自己最近的空位，都不行就矿上方一格。 */
    private static BlockPos swimGoal(ServerLevel level, EntityMaid maid, BlockPos ore) {
        // Picks the open side cell of the ore nearest the maid; the cell above the ore replaces it
        // only if strictly nearer, and is returned even when not open if no side cell was open.
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos side = ore.m_121945_(dir);
            if (!MiningWorld.isOpen(level, side)) continue;
            double distance = maid.m_20238_(Vec3.m_82512_(side));
            if (distance < bestDist) {
                bestDist = distance;
                best = side;
            }
        }
        BlockPos above = ore.m_7494_();
        if (MiningWorld.isOpen(level, above)) {
            double distance = maid.m_20238_(Vec3.m_82512_(above));
            if (distance < bestDist) {
                best = above;
            }
        }
        return best == null ? above : best;
    }

    /**
     * 视线是否能直接打到目标（之间没实心块挡着）。
     */
    private static boolean isLineClear(ServerLevel level, EntityMaid maid, BlockPos ore) {
        // Ray from the maid toward the ore's centre against collision shapes with fluids ignored,
        // so water does not block sight when she is submerged; the line is clear when nothing is
        // hit or the first hit is the ore itself.
        Vec3 from = new Vec3(maid.m_20185_(), maid.m_20188_(), maid.m_20189_());
        BlockHitResult hit = level.m_45547_(new ClipContext(from, Vec3.m_82512_(ore),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, maid));
        return hit.m_6662_() == HitResult.Type.MISS || hit.m_82425_().equals(ore);
    }

    // ================= 垫高与落脚 =================

    /**
     * 垫高一格：在脚下放一格方块，再把自己挪到方块顶上。
     */
    private void pillarUp(ServerLevel level, EntityMaid maid) {
        // If her feet cell cannot take a block she is sent one up first. The head check looks two
        // above the feet, the cell her head fills after rising; it is cleared through the level
        // directly, so breakBlock's inventory storing and tool damage do not apply to it.
        BlockPos feet = maid.m_20183_();
        if (!MiningWorld.isReplaceable(level, feet)) {
            // 脚下这格放不了：先往上走一格。
            setWalkTarget(maid, feet.m_7494_());
            return;
        }
        // 头顶上方被挡：能挖就先挖掉，给垫高腾出空间；挖不了就放弃。
        BlockPos head = feet.m_6630_(2);
        if (!MiningWorld.isReplaceable(level, head)) {
            if (!canDigHere(level, maid, head)) {
                giveUp(level, maid, "头顶挖不动");
                return;
            }
            level.m_46953_(head, true, maid);
        }
        // The block goes into the cell her feet occupy, so she is moved at once onto its top: her
        // position is set to the block's centre 1.001 above its base, followed by an upward speed
        // of 0.24, and clearing the walk target keeps navigation from pulling her off.
        if (ensureOffhandBlock(maid) && placeBlock(level, maid, feet)) {
            placedPillars.addLast(feet.m_7949_());
            maid.m_6274_().m_21936_(MemoryModuleType.f_26370_);
            // 直接把位置抬到方块顶面，再轻轻往上托一下。
            maid.m_7678_(feet.m_123341_() + 0.5, feet.m_123342_() + 1.001, feet.m_123343_() + 0.5,
                    maid.m_146908_(), maid.m_146909_());
            maid.m_20334_(maid.m_20184_().f_82479_, 0.24, maid.m_20184_().f_82481_);
            maid.f_19812_ = true;
            maid.m_6853_(false);
            beginBusy(maid);
            return;
        }
        giveUp(level, maid, "没有能垫的方块");
    }

    /** 填一格方块：用副手的方块（必要时先从背包里取）。只填可替换的格子或液体。 */
    private boolean placeBlock(ServerLevel level, EntityMaid maid, BlockPos pos) {
        BlockState existing = level.m_8055_(pos);
        // Fills only fluid cells or replaceable cells. The offhand item's block is set in its
        // default state, its place sound plays at volume (v+1)/2 and pitch p×0.8, one item is
        // consumed and the cell gets placement protection; ensureOffhandBlock may already have
        // changed the offhand before a later false return.
        if (!MiningWorld.isFluidBlock(level, pos) && !existing.m_247087_()) {
            return false;
        }
        if (!ensureOffhandBlock(maid)) return false;

        ItemStack offhand = maid.m_21206_();
        if (!(offhand.m_41720_() instanceof BlockItem blockItem)) return false;
        lookAt(maid, pos);
        BlockState placeState = blockItem.m_40614_().m_49966_();
        level.m_7731_(pos, placeState, 3);
        SoundType st = placeState.m_60827_();
        level.m_5594_(null, pos, st.m_56777_(), SoundSource.BLOCKS,
                (st.m_56773_() + 1F) / 2F, st.m_56774_() * 0.8F);
        offhand.m_41774_(1);
        maid.m_6674_(InteractionHand.OFF_HAND);
        // 记下这格：保护期内不被自己挖掉。
        lastPlaced = pos.m_7949_();
        placedProtectTicks = PLACED_PROTECT_TICKS;
        return true;
    }

    /** 副手是能垫的方块就留着；不是就从背包取一组换上。 */
    private boolean ensureOffhandBlock(EntityMaid maid) {
        // Three sources in order: a standable offhand block is kept; else a backpack slot from
        // findPillarSlot is swapped in whole, the old offhand going into that slot; else
        // MiningInventory.takePillarBlock supplies a stack and the old offhand is stored in the
        // maid first, thrown out when it does not fit.
        if (MiningTool.isStandableBlock(maid.m_21206_())) return true;
        int slot = MiningTool.findPillarSlot(maid);
        if (slot >= 0) {
            // 与背包里那格交换：原副手物品放回该格。
            CombinedInvWrapper inv = maid.getAvailableBackpackInv();
            ItemStack got = inv.getStackInSlot(slot);
            // The whole slot count is extracted before the old offhand is written back into that
            // same slot.
            ItemStack taken = inv.extractItem(slot, got.m_41613_(), false);
            ItemStack old = maid.m_21206_();
            if (!old.m_41619_()) inv.setStackInSlot(slot, old.m_41777_());
            maid.m_21008_(InteractionHand.OFF_HAND, taken);
            return true;
        }
        ItemStack stack = MiningInventory.takePillarBlock(maid);
        if (stack.m_41619_()) return false;
        // 原副手物品收回背包，放不下就扔在地上。
        ItemStack old = maid.m_21206_();
        if (!old.m_41619_()) {
            ItemStack rest = MiningInventory.storeToMaidFirst(maid, old.m_41777_());
            if (!rest.m_41619_()) {
                maid.m_19983_(rest);
            }
        }
        maid.m_21008_(InteractionHand.OFF_HAND, stack);
        return true;
    }

    /** 垫脚方块在哪（给日志用）。 */
    private static String pillarNote(EntityMaid maid) {
        // Reports the first source ensureOffhandBlock would try; the last case only says an extra
        // container exists.
        if (MiningTool.isStandableBlock(maid.m_21206_())) return "手上";
        if (MiningTool.findPillarSlot(maid) >= 0) return "背包";
        return MiningInventory.hasExtraContainer(maid) ? "额外背包" : "无";
    }

    /**
     * Planned mode allows digging through obstacles regardless of settings; otherwise the
     * digThrough setting decides.
     */
    private static boolean canDigObstacles(MiningSettings settings) {
        return settings.mode() == MiningMode.PLANNED || settings.digThrough();
    }

    /** 刚填的方块在保护期内不准挖。 */
    private boolean isProtected(BlockPos pos) {
        // Covers only the single most recent placement; earlier path and pillar blocks are kept
        // out of planned targets through pathBlocks and placedPillars instead.
        return pos.equals(lastPlaced) && placedProtectTicks > 0;
    }

    /**
     * Points the look control at the block centre and turns the body. Yaw is atan2(dz, dx) in
     * degrees minus 90: a block due south (dx 0, dz > 0) gives 90 − 90 = 0, and due east gives
     * −90. The body is moved with a step of 18 and the head with 35 per call; a target straight
     * above or below leaves yaw alone.
     */
    private void lookAt(EntityMaid maid, BlockPos pos) {
        Vec3 center = Vec3.m_82512_(pos);
        maid.m_21563_().m_24946_(center.f_82479_, center.f_82480_, center.f_82481_);
        double dx = center.f_82479_ - maid.m_20185_();
        double dz = center.f_82481_ - maid.m_20189_();
        if (Math.abs(dx) < 0.001 && Math.abs(dz) < 0.001) return;
        float targetYaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float bodyYaw = Mth.m_14148_(maid.f_20883_, targetYaw, 18.0F);
        maid.f_20883_ = bodyYaw;
        maid.m_146922_(bodyYaw);
        maid.f_20885_ = Mth.m_14148_(maid.f_20885_, targetYaw, 35.0F);
    }

    private void playHitSound(ServerLevel level, EntityMaid maid, BlockPos pos, BlockState state) {
        SoundType sound = state.getSoundType(level, pos, maid);
        // Volume (v+1)/8 keeps the hit quieter than a placement at (v+1)/2, and the pitch is
        // halved.
        level.m_5594_(null, pos, sound.m_56778_(), SoundSource.BLOCKS,
                (sound.m_56773_() + 1F) / 8F, sound.m_56774_() * 0.5F);
    }

    /** 发送方块破坏裂纹动画（stage 0~9，-1 清除）。 */
    private void sendCrack(ServerLevel level, EntityMaid maid, BlockPos pos, int stage) {
        // The packet carries the maid's entity id and goes to each player in the level whose
        // squared distance to the maid is below 4096; stage −1 clears the overlay.
        ClientboundBlockDestructionPacket packet =
                new ClientboundBlockDestructionPacket(maid.m_19879_(), pos, stage);
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20280_(maid) < 4096) {
                player.f_8906_.m_9829_(packet);
            }
        }
    }

    private void clearCrack(ServerLevel level, EntityMaid maid, BlockPos pos) {
        sendCrack(level, maid, pos, -1);
    }

    // ================= 岩浆防护 =================

    /** 身体、脚下所在格或脚下一格是岩浆。 */
    private boolean isStandingInLava(ServerLevel level, EntityMaid maid) {
        // True if she is in lava or the lava check matches her block or the block under it.
        return maid.m_20077_()
                || MiningWorld.isLava(level, maid.m_20183_())
                || MiningWorld.isLava(level, maid.m_20183_().m_7495_());
    }

    /** 从岩浆里出来：放下目标，走向附近能站的位置；找不到就往上跳。 */
    private void escapeLava(ServerLevel level, EntityMaid maid) {
        // Clears the target and waits GIVE_UP_RETRY calls before scanning again. With a standing
        // spot within 5 she navigates straight to its centre at speed 0.9; otherwise she gets an
        // upward speed of 0.42.
        clearTarget(level, maid);
        idleCooldown = GIVE_UP_RETRY;
        BlockPos safe = MiningWorld.findStandingSpot(level, maid.m_20183_(), 5);
        if (safe != null) {
            maid.m_21573_().m_26519_(safe.m_123341_() + 0.5, safe.m_123342_(), safe.m_123343_() + 0.5, 0.9);
        } else {
            maid.m_20334_(maid.m_20184_().f_82479_, 0.42, maid.m_20184_().f_82481_);
            maid.f_19812_ = true;
        }
    }

    /**
     * 附近看得见、够得着的岩浆源：挑最近的一格填上方块堵住。没有可垫的方块就不做。
     */
    private boolean plugNearbyLava(ServerLevel level, EntityMaid maid) {
        // Nothing is scanned unless a block source exists: a standable offhand block, a pillar
        // slot, or an extra container.
        if (!MiningTool.isStandableBlock(maid.m_21206_())
                && MiningTool.findPillarSlot(maid) < 0
                && !MiningInventory.hasExtraContainer(maid)) return false;
        BlockPos base = maid.m_20183_();
        BlockPos best = null;
        // Starting at REACH_SQ means only sources strictly nearer than 3 blocks count; the loops
        // cover a 5×5×5 box around her block and keep the nearest visible source.
        double bestDistSqr = REACH_SQ;
        for (int dy = -LAVA_SCAN_VERTICAL; dy <= LAVA_SCAN_VERTICAL; dy++)
        for (int dx = -LAVA_SCAN_RADIUS; dx <= LAVA_SCAN_RADIUS; dx++)
        for (int dz = -LAVA_SCAN_RADIUS; dz <= LAVA_SCAN_RADIUS; dz++) {
            BlockPos pos = base.m_7918_(dx, dy, dz);
            if (!isLavaSource(level, pos)) continue;
            double distSqr = maid.m_20238_(Vec3.m_82512_(pos));
            if (distSqr >= bestDistSqr || !canSee(level, maid, pos)) continue;
            bestDistSqr = distSqr;
            best = pos;
        }
        if (best == null) return false;
        if (!placeBlock(level, maid, best)) return false;
        // The plug is recorded as a path block so planned mining does not dig it back out.
        pathBlocks.add(best.m_7949_());
        beginBusy(maid);
        log(maid, "堵岩浆源头：在 " + best + " 垫了一格");
        return true;
    }

    /**
     * Any lava fluid cell, source or flowing, that is also a fluid block.
     */
    private static boolean isLavaCell(ServerLevel level, BlockPos pos) {
        return level.m_6425_(pos).m_205070_(FluidTags.f_13132_)
                && MiningWorld.isFluidBlock(level, pos);
    }

    /** 岩浆源方块。 */
    private static boolean isLavaSource(ServerLevel level, BlockPos pos) {
        // Adds the fluid state's source test to the checks of isLavaCell.
        FluidState fluid = level.m_6425_(pos);
        return fluid.m_205070_(FluidTags.f_13132_)
                && fluid.m_76170_()
                && MiningWorld.isFluidBlock(level, pos);
    }

    /** 格子的上方或水平四邻有岩浆。 */
    private static boolean touchesLava(ServerLevel level, BlockPos pos) {
        // Checks the cell above and the four horizontal neighbours, not the one below.
        if (isLavaCell(level, pos.m_7494_())) return true;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            if (isLavaCell(level, pos.m_121945_(d))) return true;
        }
        return false;
    }

    /**
     * Casts the same ray as isLineClear, but a hit on another block still counts as seen when the
     * hit point is nearly as far from the ray start as the target centre, with 0.5 of slack on the
     * compared values.
     */
    private static boolean canSee(ServerLevel level, EntityMaid maid, BlockPos pos) {
        Vec3 from = new Vec3(maid.m_20185_(), maid.m_20188_(), maid.m_20189_());
        Vec3 to = Vec3.m_82512_(pos);
        BlockHitResult hit = level.m_45547_(new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, maid));
        // 没打到、打到目标本身，或打到的点几乎和目标一样远都算看得见。
        return hit.m_6662_() == HitResult.Type.MISS
                || hit.m_82425_().equals(pos)
                || hit.m_82450_().m_82557_(from) >= to.m_82557_(from) - 0.5;
    }

    /** 填方块后进入忙碌窗口：暂时关掉拾取。 */
    private void beginBusy(EntityMaid maid) {
        // Each placement restarts the 80-tick window. Pickup is turned off only if it was on, and
        // the flag makes restorePickup re-enable only what was on before.
        busyTicks = 80;
        if (!pickupDisabledByUs && maid.isPickup()) {
            maid.setPickup(false);
            pickupDisabledByUs = true;
        }
    }

    private void restorePickup(EntityMaid maid) {
        if (pickupDisabledByUs) {
            maid.setPickup(true);
            pickupDisabledByUs = false;
        }
    }

    /** 没有能采这种方块的工具：冒一个气泡（顶掉上一个），有冷却。 */
    private void notifyNoTool(ServerLevel level, EntityMaid maid, BlockState state) {
        // The bubble repeats at most every 200 ticks; the previous one is removed first when the
        // collection still holds its id, so these bubbles do not pile up.
        if (noToolCooldown > 0) return;
        noToolCooldown = 200;
        ChatBubbleManager manager = maid.getChatBubbleManager();
        ChatBubbleDataCollection collection = manager.getChatBubbleDataCollection();
        if (noToolBubbleId >= 0L && collection.containsKey(noToolBubbleId)) {
            collection.remove(noToolBubbleId);
        }
        Component message = Component.m_237110_("chat.maid_mining_mastery.no_tool", state.m_60734_().m_49954_());
        noToolBubbleId = manager.addChatBubble(TextChatBubbleData.type2(message));
    }

    /** 背包装不下了就停手；有空位时清掉“已通知”标记。 */
    private boolean stopForFullBag(ServerLevel level, EntityMaid maid) {
        // Any empty slot ends the check. Without a target MiningInventory.looksFull decides; with
        // one, the target's drops with the current main-hand tool are tested, so a bag without
        // empty slots still allows mining whose drops merge into existing stacks.
        if (MiningInventory.hasEmptySlot(maid)) {
            bagFullNotified = false;
            return false;
        }

        boolean full;
        if (target == null) {
            full = MiningInventory.looksFull(maid);
        } else {
            // 有目标时看目标的掉落物能不能全部装下。
            ItemStack tool = maid.m_21205_();
            BlockState state = level.m_8055_(target);
            full = !MiningInventory.canStoreAll(maid, MiningInventory.dropsOf(level, maid, target, state, tool));
        }
        if (!full) return false;
        haltForFullBag(level, maid);
        return true;
    }

    /**
     * Stops everything: target and walk target cleared, pickup restored, and a 100-call wait
     * before the next scan. The chat line goes out only on the first notice since space was last
     * seen.
     */
    private void haltForFullBag(ServerLevel level, EntityMaid maid) {
        clearTarget(level, maid);
        maid.m_6274_().m_21936_(MemoryModuleType.f_26370_);
        restorePickup(maid);
        idleCooldown = 100;
        boolean firstNotice = !bagFullNotified;
        notifyBagFull(maid);
        if (firstNotice) {
            MiningChatLog.send(maid, "背包满了，停止挖矿（清出空间后自动继续）");
        }
    }

    /**
     * 挖之前确认掉落物装得下，装不下就停手。
     */
    private boolean canBreakNow(ServerLevel level, EntityMaid maid, BlockPos pos, BlockState state, ItemStack tool) {
        // Same test as stopForFullBag but for the exact block about to break, so single, area and
        // vein breaks all halt mining once drops would not fit.
        if (MiningInventory.hasEmptySlot(maid)) return true;
        if (MiningInventory.canStoreAll(maid, MiningInventory.dropsOf(level, maid, pos, state, tool))) return true;
        haltForFullBag(level, maid);
        return false;
    }

    /**
     * 背包满了：冒气泡（有冷却，顶掉上一个），第一次还要通知主人。
     */
    private void notifyBagFull(EntityMaid maid) {
        boolean extra = MiningInventory.hasExtraContainer(maid);
        Component message = Component.m_237115_("chat.maid_mining_mastery.bag_full");
        // The bubble repeats at most every BAG_FULL_NOTIFY_INTERVAL ticks, replacing the previous
        // one; the owner message and log go out once until bagFullNotified is cleared by an empty
        // slot, a new target or a restart.
        if (bagFullCooldown <= 0) {
            bagFullCooldown = BAG_FULL_NOTIFY_INTERVAL;
            ChatBubbleManager manager = maid.getChatBubbleManager();
            ChatBubbleDataCollection collection = manager.getChatBubbleDataCollection();
            if (bagFullBubbleId >= 0L && collection.containsKey(bagFullBubbleId)) {
                collection.remove(bagFullBubbleId);
            }
            bagFullBubbleId = manager.addChatBubble(TextChatBubbleData.type2(message));
        }
        if (!bagFullNotified) {
            bagFullNotified = true;
            // The owner message is sent only when the owner is a server player; its text differs
            // when an extra container is present.
            if (maid.m_269323_() instanceof ServerPlayer owner) {
                Component detail = Component.m_237110_(
                        extra ? "msg.maid_mining_mastery.bag_full_with_backpack"
                                : "msg.maid_mining_mastery.bag_full",
                        maid.m_7755_());
                owner.m_213846_(detail);
            }
            log(maid, extra ? "背包满了（含额外背包），停止挖矿" : "背包满了，停止挖矿");
        }
    }

    // ================= 诊断与记账 =================

    /** 当前目标的状态摘要（给日志用）。 */
    private String describe(ServerLevel level, EntityMaid maid, BlockPos current) {
        // Vertical difference is in whole blocks; horizontal distance runs from her exact position
        // to the block centre.
        if (target == null) return "无目标";
        return "目标=" + target + " 垂直差=" + (target.m_123342_() - current.m_123342_())
                + " 水平=" + fmt(horizontalDistance(maid, target))
                + " 正在挖=" + (digging == null ? "无" : digging.toString());
    }

    /** 任务状态心跳：定期打日志，更久一次发到聊天记录。 */
    private void heartbeat(ServerLevel level, EntityMaid maid, MiningSettings settings) {
        // Includes break progress to two decimals; the chat copy, on multiples of 400, shows it as
        // a whole percentage, e.g. 0.476 becomes 47%.
        log(maid, "状态"
                + " 模式=" + settings.mode()
                + " 自己=" + maid.m_20183_() + " " + describe(level, maid, maid.m_20183_())
                + " 进度=" + String.format(Locale.ROOT, "%.2f", breakProgress)
                + " 水下=" + (maid.m_204029_(FluidTags.f_13131_) ? "是" : "否")
                + " 空气=" + maid.m_20146_()
                + " 垫柱=" + placedPillars.size());
        if (maid.f_19797_ % 400 == 0) {
            MiningChatLog.send(maid, "状态：" + describe(level, maid, maid.m_20183_()) + "，进度 "
                    + (int) (breakProgress * 100F) + "%");
        }
    }

    /** 女仆到方块中心的水平距离。 */
    private static double horizontalDistance(EntityMaid maid, BlockPos pos) {
        // Uses her exact position against the block centre, so standing in the middle of the
        // neighbouring block gives 1.0.
        double dx = pos.m_123341_() + 0.5 - maid.m_20185_();
        double dz = pos.m_123343_() + 0.5 - maid.m_20189_();
        return Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * Block display name as plain text, for logs and chat lines.
     */
    private static String name(BlockState state) {
        return state.m_60734_().m_49954_().getString();
    }

    private static String fmt(double value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * Turns dropAfterDig results into log text: 0 reads as lava, negatives as a pit, positives as
     * the fall height.
     */
    private static String describeDrop(int drop) {
        if (drop == 0) return "岩浆";
        if (drop < 0) return "深坑";
        return String.valueOf(drop);
    }

    /**
     * Every line is tagged with the maid's entity id so logs from several maids can be told apart.
     */
    private static void log(EntityMaid maid, String message) {
        MaidMiningMastery.LOGGER.info("[MM] maid={} {}", maid.m_19879_(), message);
    }

    // ================= 状态切换 =================

    private void resetBreak(ServerLevel level, EntityMaid maid) {
        // Ends the current dig only: the overlay is cleared when progress had started, and
        // digging, the tool check and progress are reset, while target, direction and stuck state
        // stay.
        if (digging != null && breakProgress > 0f) {
            clearCrack(level, maid, digging);
        }
        digging = null;
        toolCheckedFor = null;
        breakProgress = 0;
        swingCooldown = 0;
    }

    /** 当前目标采完：若是在回收垫脚块，从垫脚栈上拿掉；下个 tick 就选下一个。 */
    private void finishTarget(ServerLevel level, EntityMaid maid) {
        boolean hadTarget = target != null;
        // A CLEANUP target is popped only if it is still the top of the stack; tickTimers may
        // already have popped it once it turned to air.
        if (kind == Kind.CLEANUP && target != null && target.equals(placedPillars.peekLast())) {
            placedPillars.pollLast();
        }
        resetBreak(level, maid);
        clearTarget(level, maid);
        if (hadTarget) {
            // An idleCooldown of 1 makes pickTarget's pre-decrement reach zero on its next call,
            // so the next target is chosen on the very next tick.
            idleCooldown = 1;
        }
    }

    /**
     * Logs, posts and blacklists only when a target exists; an ORE target is blacklisted for 1200
     * ticks in planned mode and 200 otherwise. The state is then cleared and the next scan waits
     * GIVE_UP_RETRY calls.
     */
    private void giveUp(ServerLevel level, EntityMaid maid, String reason) {
        if (target != null) {
            log(maid, "放弃目标 " + target + " 原因=" + reason + " 最近挖掘=" + (digging == null ? "无" : digging.toString()));
            MiningChatLog.send(maid, "放弃：" + reason);
            MiningChatter.onGiveUp(maid);
            // 只有矿石目标进黑名单，回收垫脚不进。
            if (kind == Kind.ORE) {
                boolean planned = MiningData.get(maid).mode() == MiningMode.PLANNED;
                blacklist.put(target.m_7949_(),
                        level.m_46467_() + (planned ? PLANNED_BLACKLIST_TICKS : BLACKLIST_TICKS));
            }
        }
        lastWalkNote = null;
        resetBreak(level, maid);
        clearTarget(level, maid);
        idleCooldown = GIVE_UP_RETRY;
    }

    /**
     * Resets all per-target fields and clears the crack overlay of the block being dug; the
     * blacklist, pillar stack, path blocks, placement protection and pickup state survive, since
     * they outlive a single target.
     */
    private void clearTarget(ServerLevel level, EntityMaid maid) {
        if (digging != null) {
            clearCrack(level, maid, digging);
        }
        target = null;
        kind = Kind.ORE;
        digging = null;
        toolCheckedFor = null;
        breakProgress = 0;
        swingCooldown = 0;
        digDirection = null;
        digDirectionTarget = null;
        lastPos = null;
        stuckTicks = 0;
        targetAge = 0;
        bridgeSteps = 0;
    }

    // ─── 计划挖矿 ─────────────────────────────────────────────

    /**
     * 从计划区域里接着上次的位置扫下去，找到第一格能挖的方块就交出来。
     * 整片扫完后等一会儿再从头扫。
     */
    @Nullable
    private BlockPos nextPlannedBlock(ServerLevel level, EntityMaid maid, MiningSettings settings) {
        // Without an area the cursor and path blocks are dropped, so a later area starts a fresh
        // sweep.
        MiningArea area = settings.area().orElse(null);
        if (area == null) {
            cursorArea = null;
            areaCursor = null;
            pathBlocks.clear();
            return null;
        }
        // 区域变了：游标作废，从头扫。
        if (!area.equals(cursorArea)) {
            cursorArea = area;
            areaCursor = area.blocks().iterator();
            areaSweepLogged = false;
            pathBlocks.clear();
        }
        // A finished sweep leaves the cursor null; a new one starts only after areaRescanTicks,
        // counted down by tickTimers, reaches zero.
        if (areaCursor == null) {
            if (areaRescanTicks > 0) return null;
            areaCursor = area.blocks().iterator();
        }

        // 每次最多扫 32768 格。
        int scanned = 0;
        // Each call resumes after the block returned last time, so earlier blocks are not
        // revisited until the next sweep.
        while (areaCursor != null && areaCursor.hasNext() && scanned++ < MiningArea.MAX_VOLUME) {
            BlockPos pos = areaCursor.next().m_7949_();
            // Skips positions failing the level's check, air, undiggable or forbidden blocks,
            // blocks touching lava, blacklisted positions and her own path blocks; the first
            // survivor is returned.
            if (!level.m_46749_(pos)) continue;
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) continue;
            if (!MiningWorld.isDiggable(level, pos)) continue;
            if (!maid.canDestroyBlock(pos)) continue;
            if (touchesLava(level, pos)) continue;
            if (blacklist.containsKey(pos)) continue;
            if (pathBlocks.contains(pos)) continue;
            return pos;
        }
        // 整片扫完了：等一会儿再重扫。
        areaCursor = null;
        // Scanning pauses for PLANNED_RESCAN_TICKS, and the summary is logged once per area until
        // the area changes.
        areaRescanTicks = PLANNED_RESCAN_TICKS;
        if (!areaSweepLogged) {
            areaSweepLogged = true;
            log(maid, "计划区域已扫完：区域=" + MiningArea.formatPos(area.min()) + " ~ "
                    + MiningArea.formatPos(area.max())
                    + " 尺寸=" + area.sizeX() + "×" + area.sizeY() + "×" + area.sizeZ());
        }
        return null;
    }

    /**
     * 目标还值不值得挖：方块还在且不是岩浆；自动挖矿下还要仍然符合矿石规则。
     */
    private boolean isStillValid(ServerLevel level, MiningSettings settings, BlockPos pos) {
        // Air or lava ends any target. CLEANUP and planned targets need nothing more; an auto-mode
        // ore must still have a rule priority of zero or more, so changing the rules can drop it
        // mid-chase.
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_() || MiningWorld.isLava(level, pos)) return false;
        if (kind != Kind.ORE) return true;
        if (settings.mode() == MiningMode.PLANNED) return true;
        return OreRules.priorityOf(settings.rules(), state) >= 0;
    }
}
