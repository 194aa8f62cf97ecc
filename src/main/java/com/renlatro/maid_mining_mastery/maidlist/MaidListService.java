/*
 * Server side of the maid list. It gathers the requesting player's owned maids from each server
 * level into MaidListEntry records, sends them as SyncMaidListS2C, and carries out the four row
 * actions. onRequest and onAction each pass a per-player rate limit kept in two static HashMaps
 * keyed by player UUID. After an action the list is resent so the client reflects the result.
 * Recall across dimensions rebuilds the maid in the player's level and points its schedule there.
 */
package com.renlatro.maid_mining_mastery.maidlist;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.SchedulePos;
import com.github.tartaricacid.touhoulittlemaid.world.data.MaidWorldData;
import com.renlatro.maid_mining_mastery.MaidMiningMastery;
import com.renlatro.maid_mining_mastery.network.NetworkHandler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * 女仆列表服务 —— 服务端。
 *
 * <ul>
 *   <li><b>传送</b>：把玩家传送到女仆所在位置。</li>
 *   <li><b>召回</b>：同维度直接把女仆拉到玩家身边；跨维度时在玩家所在世界重建女仆并移除旧实体。</li>
 * </ul>
 *
 * <p>同一玩家的列表请求 500 毫秒内只处理一次，动作 250 毫秒内只处理一次。</p>
 */
public final class MaidListService {

    /** 覆盖整个维度的扫描框。 */
    private static final AABB WHOLE_LEVEL = new AABB(-3.0E7, -2048, -3.0E7, 3.0E7, 2048, 3.0E7);

    /** 同一玩家请求列表的最小间隔（毫秒）。 */
    private static final long REQUEST_COOLDOWN_MS = 500;
    /** 同一玩家执行动作的最小间隔（毫秒）。 */
    private static final long ACTION_COOLDOWN_MS = 250;
    /** 频率表超过该条目数时整体清空。 */
    private static final int RATE_MAP_LIMIT = 512;

    /**
     * Time of the last accepted call per player, in milliseconds from System.currentTimeMillis;
     * the two maps are static and unsynchronised.
     */
    private static final Map<UUID, Long> LAST_REQUEST = new HashMap<>();
    private static final Map<UUID, Long> LAST_ACTION = new HashMap<>();

    private MaidListService() {
    }

    // ── 请求与推送 ─────────────────────────────────────

    /** 响应客户端的列表请求：限频后把最新的列表推给该玩家。 */
    public static void onRequest(ServerPlayer player) {
        // A rate-limited list request is dropped silently, whereas a rate-limited action tells the
        // player.
        if (!tryRequest(player)) {
            return;
        }
        sendList(player);
    }

    /** 服务端直接推送列表给玩家。 */
    public static void sendList(ServerPlayer player) {
        NetworkHandler.sendToPlayer(player, new SyncMaidListS2C(collect(player)));
    }

    /**
     * 收集所有维度中该玩家拥有的存活女仆；与玩家同维度的排在前面并按距离排序，其余按名字排序。
     */
    private static List<MaidListEntry> collect(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        List<MaidListEntry> result = new ArrayList<>();
        // With no server, an empty list is still sent to the client.
        if (server == null) {
            return result;
        }
        String playerDim = player.m_9236_().m_46472_().m_135782_().toString();
        BlockPos playerPos = player.m_20183_();
        for (ServerLevel level : server.m_129785_()) {
            // The box spans ±30,000,000 horizontally and ±2048 vertically, so position never
            // excludes a maid. The filter keeps maids passing m_6084_ and owned by the player.
            for (EntityMaid maid : level.m_142425_(EntityTypeTest.m_156916_(EntityMaid.class), WHOLE_LEVEL,
                    m -> m.m_6084_() && m.m_21830_(player))) {
                result.add(toEntry(maid));
            }
        }
        // Entries in the player's dimension sort first, nearest first by squared distance. Other
        // entries get distance 0, so their names decide the order; for example, overworld maids at
        // 3 and 10 blocks come before nether maids listed alphabetically.
        result.sort(Comparator
                .<MaidListEntry>comparingInt(e -> e.dimension().equals(playerDim) ? 0 : 1)
                .thenComparingDouble(e -> e.dimension().equals(playerDim) ? e.pos().m_123331_(playerPos) : 0)
                .thenComparing(MaidListEntry::name));
        return result;
    }

    private static MaidListEntry toEntry(EntityMaid maid) {
        // A null task becomes an empty string, which the client leaves out of the subtitle.
        String task = maid.getTask() == null ? "" : maid.getTask().getName().getString();
        return new MaidListEntry(maid.m_20148_(), maid.m_19879_(), maid.m_7755_().getString(),
                maid.m_9236_().m_46472_().m_135782_().toString(), maid.m_20183_(), task, MaidFreeMode.isOn(maid));
    }

    // ── 动作分发 ───────────────────────────────────────

    public static void onAction(ServerPlayer player, UUID maidUuid, MaidActionC2S.Action action) {
        if (!tryAction(player)) {
            player.m_5661_(Component.m_237115_("msg.maid_mining_mastery.too_fast"), true);
            return;
        }
        // A maid not found under that UUID may be stale in the client's list, so a fresh list is
        // pushed.
        EntityMaid maid = findLoaded(player, maidUuid);
        if (maid == null) {
            player.m_5661_(Component.m_237115_("msg.maid_mining_mastery.not_found"), false);
            sendList(player);
            return;
        }
        // 服务端再次校验所有权：客户端发来的 UUID 不一定属于该玩家的女仆。
        if (!maid.m_21830_(player)) {
            player.m_5661_(Component.m_237115_("msg.maid_mining_mastery.not_owner"), false);
            return;
        }
        // The list is resent after every action, including OPEN.
        switch (action) {
            case RECALL -> recall(player, maid);
            case TELEPORT -> teleport(player, maid);
            case OPEN -> maid.openMaidGui(player);
            case TOGGLE_FREE -> toggleFree(player, maid);
        }
        // 动作完成后重新同步列表。
        sendList(player);
    }

    // ── 召回 ─────────────────────────────────────────

    /**
     * 把女仆拉到玩家身边。同维度直接传送；跨维度则在玩家所在世界重建女仆，
     * 并从原世界的女仆数据中移除旧记录。
     */
    private static void recall(ServerPlayer player, EntityMaid maid) {
        ServerLevel playerLevel = player.m_284548_();
        // The landing spot is chosen in the player's level before deciding between moving and
        // rebuilding.
        BlockPos spot = findSpotNear(playerLevel, player.m_20183_());

        if (maid.m_9236_() != playerLevel) {
            ServerLevel fromLevel = (ServerLevel) maid.m_9236_();
            // On failure nothing has changed, because transferTo returns before touching the old
            // maid. The old world data entry is removed only after a successful transfer.
            EntityMaid moved = transferTo(maid, playerLevel, spot);
            if (moved == null) {
                player.m_5661_(Component.m_237110_("msg.maid_mining_mastery.recall_wrong_dim",
                        maid.m_7755_(), dimensionName(fromLevel.m_46472_().m_135782_().toString())), false);
                return;
            }
            MaidWorldData.get(fromLevel).removeInfo(maid);
            // Later steps must act on the new entity, since the old one has been removed.
            maid = moved;
            moveScheduleTo(maid, playerLevel, spot);
        } else {
            // Adding 0.5 centres the maid on the block horizontally.
            maid.m_6021_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
        }

        // 停止当前寻路；若设有活动范围，则把范围中心移到新位置。
        maid.m_21573_().m_26573_();
        if (maid.m_21536_()) {
            // The current restriction radius is kept and only its centre moves.
            maid.m_21446_(maid.m_20183_(), (int) maid.m_21535_());
        }
        // 自由模式下以新位置重新定中心。
        MaidFreeMode.recenterIfOn(maid);

        player.m_5661_(Component.m_237110_("msg.maid_mining_mastery.recall_ok", maid.m_7755_()), false);
    }

    /**
     * 在目标世界新建一个女仆实体并复制旧女仆的数据，同时移除旧实体。
     * 创建的实体不是女仆时返回 {@code null}。
     */
    @Nullable
    private static EntityMaid transferTo(EntityMaid maid, ServerLevel level, BlockPos spot) {
        // A new entity of the maid's own type is created in the target level. A non-maid result
        // returns before the old maid is modified.
        Entity created = maid.m_6095_().m_20615_(level);
        if (!(created instanceof EntityMaid moved)) {
            return null;
        }
        maid.m_19877_();
        moved.m_20361_(maid);
        moved.m_7678_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5,
                maid.m_146908_(), maid.m_146909_());
        moved.m_5616_(maid.m_146908_());
        // The old maid is removed only after its data and position have been placed on the new
        // entity, and the new one is added to the level last.
        maid.m_142467_(Entity.RemovalReason.CHANGED_DIMENSION);
        level.m_143334_(moved);
        return moved;
    }

    /**
     * 把作息点（工作、空闲、睡眠）全部移到新位置，并改为新维度。
     */
    private static void moveScheduleTo(EntityMaid maid, ServerLevel level, BlockPos pos) {
        SchedulePos schedule = maid.getSchedulePos();
        if (schedule == null) {
            return;
        }
        // The work, idle and sleep points all collapse to the single landing spot.
        schedule.setWorkPos(pos);
        schedule.setIdlePos(pos);
        schedule.setSleepPos(pos);
        schedule.setDimension(level.m_46472_().m_135782_());
    }

    // ── 传送 ─────────────────────────────────────────

    private static void teleport(ServerPlayer player, EntityMaid maid) {
        // A maid outside a ServerLevel is ignored with no message.
        if (!(maid.m_9236_() instanceof ServerLevel maidLevel)) {
            return;
        }
        // The player keeps their own yaw and pitch.
        player.m_264318_(maidLevel, maid.m_20185_(), maid.m_20186_(), maid.m_20189_(), Set.of(),
                player.m_146908_(), player.m_146909_());
        player.m_5661_(Component.m_237110_("msg.maid_mining_mastery.teleport_ok", maid.m_7755_()), false);
    }

    private static void toggleFree(ServerPlayer player, EntityMaid maid) {
        // The returned new state selects the message key.
        boolean on = MaidFreeMode.toggle(maid);
        // 立即刷新该女仆的区块加载状态。
        MaidChunkLoader.tick(maid);
        player.m_5661_(Component.m_237110_(on ? "msg.maid_mining_mastery.free_on" : "msg.maid_mining_mastery.free_off",
                maid.m_7755_()), false);
    }

    // ── 查找 ─────────────────────────────────────────

    /** 按 UUID 在服务器所有世界中查找已加载的女仆。 */
    @Nullable
    private static EntityMaid findLoaded(ServerPlayer player, UUID uuid) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return null;
        }
        for (ServerLevel level : server.m_129785_()) {
            // The first level whose UUID lookup yields a maid wins; any other entity type is
            // skipped.
            if (level.m_8791_(uuid) instanceof EntityMaid maid) {
                return maid;
            }
        }
        return null;
    }

    // ── 落脚点 ───────────────────────────────────────

    /** 优先选玩家所在格，其次四周水平相邻格；都站不住时仍退回玩家所在格。 */
    private static BlockPos findSpotNear(ServerLevel level, BlockPos base) {
        // The player's own block is tried first, then the horizontal neighbours in
        // Direction.Plane.HORIZONTAL order.
        if (canStand(level, base)) {
            return base;
        }
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos candidate = base.m_121945_(dir);
            if (canStand(level, candidate)) {
                return candidate;
            }
        }
        return base;
    }

    /** 该格与上方一格为空气，且脚下方块有碰撞箱。 */
    private static boolean canStand(ServerLevel level, BlockPos pos) {
        // Needs air at feet and head height, and a non-empty collision shape on the block below.
        return level.m_8055_(pos).m_60795_()
                && level.m_8055_(pos.m_7494_()).m_60795_()
                && !level.m_8055_(pos.m_7495_()).m_60812_(level, pos.m_7495_()).m_83281_();
    }

    /**
     * Unlike the client version, this returns a Component so the player's client translates it,
     * and unknown dimensions show the full id.
     */
    private static Component dimensionName(String dim) {
        if (dim.endsWith(":overworld")) {
            return Component.m_237115_("msg.maid_mining_mastery.dim.overworld");
        } else if (dim.endsWith(":the_nether")) {
            return Component.m_237115_("msg.maid_mining_mastery.dim.nether");
        } else if (dim.endsWith(":the_end")) {
            return Component.m_237115_("msg.maid_mining_mastery.dim.end");
        }
        return Component.m_237113_(dim);
    }

    // ── 频率限制 ───────────────────────────────────────

    private static long now() {
        return System.currentTimeMillis();
    }

    private static boolean tryRequest(ServerPlayer player) {
        // Once a map exceeds 512 entries, every player's cooldown resets at once.
        if (LAST_REQUEST.size() > RATE_MAP_LIMIT) {
            LAST_REQUEST.clear();
        }
        long now = now();
        Long last = LAST_REQUEST.get(player.m_20148_());
        // With the last call at 1000 ms, a call at 1400 is rejected (400 < 500) and one at 1500 is
        // accepted. A rejected call does not move the timestamp.
        if (last != null && now - last < REQUEST_COOLDOWN_MS) {
            return false;
        }
        LAST_REQUEST.put(player.m_20148_(), now);
        return true;
    }

    private static boolean tryAction(ServerPlayer player) {
        if (LAST_ACTION.size() > RATE_MAP_LIMIT) {
            LAST_ACTION.clear();
        }
        long now = now();
        Long last = LAST_ACTION.get(player.m_20148_());
        if (last != null && now - last < ACTION_COOLDOWN_MS) {
            return false;
        }
        LAST_ACTION.put(player.m_20148_(), now);
        MaidMiningMastery.LOGGER.debug("[MM] 女仆列表动作 player={} 时间={}", player.m_36316_().getName(), now);
        return true;
    }

    /**
     * Drops both cooldowns for one player, so their next request and action are accepted at once.
     */
    public static void clearRateLimits(UUID playerId) {
        LAST_REQUEST.remove(playerId);
        LAST_ACTION.remove(playerId);
    }

    public static void clearRateLimits() {
        LAST_REQUEST.clear();
        LAST_ACTION.clear();
    }
}
