/*
 * Keeps chunks around free-mode maids loaded with one ticket per maid, keyed by UUID. tick is
 * called for each maid every tick and adds, moves or drops that maid's ticket, recording it in
 * HELD; release, janitor and forgetAll remove entries. Every ticket removal reuses the level,
 * chunk and radius stored in HELD, so HELD must be updated whenever a ticket is added. A config
 * cap limits how many maids may newly get a ticket, and CAP_WARNED limits the warning to once per
 * maid.
 */
package com.renlatro.maid_mining_mastery.maidlist;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.renlatro.maid_mining_mastery.MaidMiningMastery;
import com.renlatro.maid_mining_mastery.config.MaidMiningConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;

import org.jetbrains.annotations.Nullable;

/**
 * 自由模式的区块加载。
 *
 * <p>一个开了自由模式、且当前存在于某个维度的女仆，会在所在区块登记本 mod 的区域票据，
 * 方圆 {@code free_mode_load_radius} 内的区块保持加载——女仆所在的区块不会因玩家走远而被卸载，女仆随之一直工作。
 *
 * <p>设计要点：
 * <ul>
 *   <li>票据<b>只存在于运行期</b>：表 {@link #HELD} 记录当前持有票据的女仆；重启即清空，女仆再次 tick 时重新申请。</li>
 *   <li>票据以<b>加载半径</b>构造；区块变更时先登记新票据再移除旧票据，避免卸载空窗。</li>
 *   <li>所有操作都在服务器主线程（实体 tick / 关服），无需加锁。</li>
 * </ul>
 */
public final class MaidChunkLoader {

    /**
     * 本 mod 的区块票据类型，以女仆 UUID 区分。
     */
    private static final TicketType<UUID> MAID_TICKET =
            TicketType.m_9462_("maid_mining_mastery:free_mode", UUID::compareTo);

    /** 已持有票据的女仆 → 票据快照。 */
    private static final Map<UUID, Held> HELD = new HashMap<>();

    /** 已因上限被拒过的女仆 → 仅据此记一次警告（诊断），之后静默。 */
    private static final Set<UUID> CAP_WARNED = new HashSet<>();

    /** 兜底扫描节奏（tick）：清理「持有票据却再无活体实体」的残留。 */
    private static final int JANITOR_INTERVAL = 100;
    /** 兜底扫描累计 tick 计数。 */
    private static int janitorTicks;

    private MaidChunkLoader() {}

    /** 一份票据的快照：所在世界 + 区块 + 加载半径（半径会随配置变化）。 */
    private static final class Held {
        private final ServerLevel level;
        private final ChunkPos pos;
        private final int radius;
        /** 兜底扫描中连续找不到活体女仆的次数。 */
        private int misses;

        private Held(ServerLevel level, ChunkPos pos, int radius) {
            this.level = level;
            this.pos = pos;
            this.radius = radius;
        }
    }

    /**
     * 每 tick 调用：让该女仆在需要加载区块时持有/换到正确的票据，不需要时释放。
     * <p>鉴于每 tick 的绝大多数调用都直接走「仍在同一区块、票据正确」的快速返回，开销极低。
     */
    public static void tick(EntityMaid maid) {
        if (!(maid.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        UUID id = maid.m_20148_();

        // Checking wanted first means a maid that died or left free mode loses its ticket on its
        // next tick, even if no other hook fired.
        if (!wanted(maid)) {
            release(id);
            return;
        }

        // Read on every tick, so a radius change in config takes the re-register path below even
        // when the maid stays in the same chunk.
        int radius = MaidMiningConfig.FREE_MODE_LOAD_RADIUS.get();
        ChunkPos now = maid.m_146902_();
        Held held = HELD.get(id);

        // 快速返回：仍在同一区块、同一维度、半径未变 → 票据原样有效，无需任何操作
        if (held != null && held.level == level && held.pos.equals(now) && held.radius == radius) {
            held.misses = 0;
            return;
        }

        // 新申请才查容量上限（已持有者改区块属既有义务，永远放行）
        if (held == null && !hasRoom(id, maid)) {
            return;
        }

        // 区块/半径变更或首次：先登记新票据，再移除旧票据。
        // 只操作这一个 UUID 的票据，不耽误其他女仆；「先登记后移除」保证不出现卸载空窗。
        level.m_7726_().m_8387_(MAID_TICKET, now, radius, id);
        if (held != null) {
            // Removal uses the old snapshot's level, chunk and radius, so after a change of
            // dimension the old ticket is removed from the level it was added in.
            held.level.m_7726_().m_8438_(MAID_TICKET, held.pos, held.radius, id);
        }
        boolean first = held == null;
        HELD.put(id, new Held(level, now, radius));
        // A maid refused earlier that now holds a ticket loses its warn mark, so a later refusal
        // logs again.
        CAP_WARNED.remove(id);
        if (first) {
            // 首次为该女仆登记票据时打印一次，便于排查所加载的维度与区块。
            MaidMiningMastery.LOGGER.info("[MM] maid={} 开始加载区块：维度={} 区块={} 加载半径={}（实体 tick 半径 {}）",
                    maid.m_19879_(), level.m_46472_().m_135782_(), now, radius, Math.max(0, radius - 2));
        }
    }

    /**
     * 该女仆此刻是否应持有加载区块的票据：必须活着、自由模式区块加载总开关开、且自己开了自由模式。
     * <p>票据总是按女仆当前所在的 ServerLevel 申请，因此只会落在女仆实际所在的维度。
     */
    private static boolean wanted(EntityMaid maid) {
        if (!maid.m_6084_()) {
            return false;
        }
        if (!MaidMiningConfig.FREE_MODE_CHUNK_LOADING.get()) {
            return false;
        }
        return MaidFreeMode.isOn(maid);
    }

    /**
     * 申请新票据前检查容量：达到 {@code free_mode_max_loaded_maids} 就拒绝。
     * <ul>
     *   <li>{@code 0} 或更小 = 不设上限。</li>
     *   <li>&gt;0 = 硬上限：达上限时新女仆不再加载区块，并对每个女仆记一次警告。</li>
     * </ul>
     */
    private static boolean hasRoom(UUID id, EntityMaid maid) {
        int cap = MaidMiningConfig.FREE_MODE_MAX_LOADED_MAIDS.get();
        // A cap of 0 or less always passes; otherwise the count of held maids across every
        // dimension is compared with it.
        if (cap <= 0 || HELD.size() < cap) {
            return true;
        }
        // Set.add returns false for an id already present, so only the first refusal logs until
        // the id is cleared.
        if (CAP_WARNED.add(id)) {
            MaidMiningMastery.LOGGER.warn(
                    "[MM] 自由模式加载区块已达上限 {}，女仆 {} 不再加载区块（关掉其它女仆的自由模式，或调大 max_loaded_maids）",
                    cap, maid.m_19879_());
        }
        return false;
    }

    /** 彻底释放该女仆的票据（取消自由模式 / 死亡 / 不再需要加载时）。*/
    public static void release(EntityMaid maid) {
        release(maid.m_20148_());
    }

    private static void release(UUID id) {
        Held held = HELD.remove(id);
        CAP_WARNED.remove(id);
        // For an id not in HELD this only clears its warn mark, so death and disable may both call
        // it for the same maid.
        if (held == null) {
            return;
        }
        held.level.m_7726_().m_8438_(MAID_TICKET, held.pos, held.radius, id);
        MaidMiningMastery.LOGGER.debug("[MM] 释放区块加载：{}", id);
    }

    /**
     * 慢扫兜底（每 {@value JANITOR_INTERVAL} tick）：用 {@link ServerLevel#m_8791_(UUID)} 定位活体实体；
     * 连续数次拿不到活体的持票者强制释放，防票据因女仆被移除而永久残留。
     */
    public static void janitor() {
        // While HELD is empty the counter keeps rising and is not reset, so the first call after a
        // ticket appears runs a scan at once.
        if (++janitorTicks < JANITOR_INTERVAL || HELD.isEmpty()) {
            return;
        }
        janitorTicks = 0;
        // Iterates over a copy because release removes entries from HELD inside the loop.
        for (UUID id : List.copyOf(HELD.keySet())) {
            Held held = HELD.get(id);
            if (held == null) {
                continue;
            }
            if (held.level.m_8791_(id) instanceof EntityMaid maid && maid.m_6084_()) {
                held.misses = 0;
            } else if (++held.misses >= MAX_MISSES) {
                release(id);
            }
        }
    }

    /** 服务器停止时清空全部票据引用（世界本身会被卸载）。*/
    public static void forgetAll() {
        HELD.clear();
        CAP_WARNED.clear();
        janitorTicks = 0;
    }

    /** 当前持有票据的女仆数。*/
    public static int loadedCount() {
        return HELD.size();
    }

    /** 该女仆当前是否持有区块加载票据。*/
    public static boolean isLoaded(UUID id) {
        return HELD.containsKey(id);
    }

    /** 持票女仆当前正在加载的区块（无则 null）。*/
    @Nullable
    public static ChunkPos loadedChunk(UUID id) {
        Held held = HELD.get(id);
        return held == null ? null : held.pos;
    }

    private static final int MAX_MISSES = 3;
}
