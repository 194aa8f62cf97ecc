/*
 * Stores a maid's free-mode flag and a snapshot of its prior work area in one compound inside the
 * maid's persistent data. enable writes the snapshot first and then recenters the maid on its own
 * block with radius 96. disable restores from the snapshot, releases the chunk ticket and deletes
 * the compound. tick runs for each maid: it ends free mode when home mode has been turned off and
 * otherwise recenters on the check interval.
 */
package com.renlatro.maid_mining_mastery.maidlist;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.SchedulePos;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;

import org.jetbrains.annotations.Nullable;

/**
 * 女仆「自由模式」。
 *
 * <ul>
 *   <li>开启 = 把女仆当前的工作区域快照进 NBT，<b>再</b>把「以当前格为中心」的新范围写进现行字段。</li>
 *   <li>关闭 = 按 NBT 还原快照，释放区块加载，再丢掉快照。</li>
 *   <li>开启期间女仆移动时滚动重设中心。</li>
 * </ul>
 */
public final class MaidFreeMode {

    private static final String ROOT = "MaidFreeMode";
    private static final String KEY_ON = "On";
    private static final String KEY_HOME = "Home";
    private static final String KEY_RESTRICTED = "Restricted";
    private static final String KEY_CENTER = "Center";
    private static final String KEY_RADIUS = "Radius";
    private static final String KEY_WORK = "Work";
    private static final String KEY_IDLE = "Idle";
    private static final String KEY_SLEEP = "Sleep";

    /** 自由模式下的工作范围半径。*/
    private static final int RADIUS = 96;
    /** 移动超过该距离（方格距离²=9，即 >3 格）才重设中心，避免逐格抖动。*/
    private static final double RECENTER_DISTANCE = 3.0;
    /** 自由模式维护（重设中心）的执行间隔（tick）。*/
    private static final int CHECK_INTERVAL = 5;

    private MaidFreeMode() {}

    @Nullable
    private static CompoundTag tag(EntityMaid maid) {
        CompoundTag data = maid.getPersistentData();
        // Returns null when the ROOT check fails; isOn and disable read that as free mode never
        // enabled.
        return data.m_128441_(ROOT) ? data.m_128469_(ROOT) : null;
    }

    public static boolean isOn(EntityMaid maid) {
        CompoundTag root = tag(maid);
        return root != null && root.m_128471_(KEY_ON);
    }

    /** 切换自由模式。返回切换后的新状态（true = 现在开着）。*/
    public static boolean toggle(EntityMaid maid) {
        // Going through isOn keeps enable from running twice, which would overwrite the saved
        // snapshot with the free-mode area.
        if (isOn(maid)) {
            disable(maid);
            return false;
        }
        enable(maid);
        return true;
    }

    /** 开启自由模式：快照当前工作区域 → 以当前格为中心写入新范围。*/
    public static void enable(EntityMaid maid) {
        CompoundTag root = new CompoundTag();
        root.m_128379_(KEY_ON, true);
        root.m_128379_(KEY_HOME, maid.isHomeModeEnable());
        root.m_128379_(KEY_RESTRICTED, maid.m_21536_());

        // ① 快照「进入自由模式前」的状态
        if (maid.m_21536_()) {
            root.m_128365_(KEY_CENTER, NbtUtils.m_129224_(maid.m_21534_()));
            root.m_128405_(KEY_RADIUS, (int) maid.m_21535_());
        }
        SchedulePos schedule = maid.getSchedulePos();
        if (schedule != null) {
            root.m_128365_(KEY_WORK, NbtUtils.m_129224_(schedule.getWorkPos()));
            root.m_128365_(KEY_IDLE, NbtUtils.m_129224_(schedule.getIdlePos()));
            root.m_128365_(KEY_SLEEP, NbtUtils.m_129224_(schedule.getSleepPos()));
        }
        maid.getPersistentData().m_128365_(ROOT, root);

        // ② homeModeEnable=true
        maid.setHomeModeEnable(true);

        // ③ 以当前格为中心，写入新范围
        recenter(maid);
    }

    /** 关闭自由模式：按快照还原工作区域与神龛模式。*/
    public static void disable(EntityMaid maid) {
        CompoundTag root = tag(maid);
        if (root == null) {
            return;
        }

        // ① 还原快照
        applySnapshot(maid, root);

        // ② 释放区块加载 —— 女仆不再自由模式，不再把区块钉住
        MaidChunkLoader.release(maid);

        // ③ 丢掉快照
        maid.getPersistentData().m_128473_(ROOT);
    }

    /** 把 NBT 快照还原为现行工作区域。*/
    private static void applySnapshot(EntityMaid maid, CompoundTag root) {
        maid.setHomeModeEnable(root.m_128471_(KEY_HOME));

        // Both the saved flag and a saved center are needed; a snapshot taken while m_21536_ was
        // false has no center and falls to the else branch.
        if (root.m_128471_(KEY_RESTRICTED) && root.m_128441_(KEY_CENTER)) {
            BlockPos center = NbtUtils.m_129239_(root.m_128469_(KEY_CENTER));
            maid.m_21446_(center, root.m_128451_(KEY_RADIUS));
        } else {
            // 进入前是「无限制」→ 还原为无限制
            maid.m_147271_();
        }

        SchedulePos schedule = maid.getSchedulePos();
        // Each schedule position is restored only if it was saved; if the maid had no schedule at
        // enable time, its current positions stay as recenter set them.
        if (schedule != null) {
            if (root.m_128441_(KEY_WORK)) {
                schedule.setWorkPos(NbtUtils.m_129239_(root.m_128469_(KEY_WORK)));
            }
            if (root.m_128441_(KEY_IDLE)) {
                schedule.setIdlePos(NbtUtils.m_129239_(root.m_128469_(KEY_IDLE)));
            }
            if (root.m_128441_(KEY_SLEEP)) {
                schedule.setSleepPos(NbtUtils.m_129239_(root.m_128469_(KEY_SLEEP)));
            }
        }
    }

    /** 自由模式下，以当前格为中心重设范围与日程位置。*/
    private static void recenter(EntityMaid maid) {
        // The work, idle and sleep positions all move to the same block as the area center.
        BlockPos now = maid.m_20183_();
        maid.m_21446_(now, RADIUS);
        SchedulePos schedule = maid.getSchedulePos();
        if (schedule != null) {
            schedule.setWorkPos(now);
            schedule.setIdlePos(now);
            schedule.setSleepPos(now);
        }
    }

    /**
     * 若该女仆开着自由模式，则以当前位置重设中心。
     */
    public static void recenterIfOn(EntityMaid maid) {
        if (isOn(maid)) {
            recenter(maid);
        }
    }

    /**
     * 每 tick 调用。对开了自由模式的女仆：
     * <ol>
     *   <li>神龛模式被关掉 → 关闭自由模式并还原快照。</li>
     *   <li>每 {@value CHECK_INTERVAL} tick：无范围限制或偏离中心超过阈值时重设中心。</li>
     * </ol>
     */
    public static void tick(EntityMaid maid) {
        if (!isOn(maid)) {
            return;
        }
        // enable switched home mode on, so finding it off means it was switched elsewhere; disable
        // then also restores the saved home flag.
        if (!maid.isHomeModeEnable()) {
            // ① 神龛开关被关掉 → 退出自由模式
            disable(maid);
            return;
        }
        // Gated on the maid's f_19797_ counter, so with CHECK_INTERVAL 5 the check runs on one
        // tick in five.
        if (maid.f_19797_ % CHECK_INTERVAL != 0) {
            return;
        }
        // ② 滚动重设中心
        if (!maid.m_21536_()) {
            recenter(maid);
            return;
        }
        BlockPos center = maid.m_21534_();
        // The m_123331_ value is compared with 3.0 × 3.0 = 9.0; for example 8.0 keeps the center
        // and 10.0 recenters.
        if (maid.m_20183_().m_123331_(center) > RECENTER_DISTANCE * RECENTER_DISTANCE) {
            recenter(maid);
        }
    }
}
