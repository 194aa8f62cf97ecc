/*
 * Keeps one force-loaded chunk per free-mode maid through Forge's chunk tickets. Two static maps,
 * both keyed by the maid's UUID, record the forced chunk and the level it was forced in. loadFor
 * moves the ticket as the maid crosses chunks. unloadFor and forceUnload release the ticket and
 * remove both entries. getLoadedUuids gives the cleanup pass a snapshot of the keys.
 */
package com.renlatro.shx_touhou_little_maid_mining.freemode;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.common.world.ForgeChunkManager;

/**
 * 自由模式区块强制加载管理器。
 *
 * <p>保持女仆当前所在区块的强加载，女仆走到新区块时先解除旧区块再加载新区块。
 * 关闭自由模式时由 {@link #unloadFor(EntityMaid)} 解除；女仆已不在场景时由
 * {@link FreeModeCleanupHandler} 通过 {@link #forceUnload(UUID, ServerLevel)} 清理。
 */
public class FreeModeChunkManager {

    /**
     * Every forceChunk call passes this string as the ticket owner id, so forcing and releasing
     * use the same id.
     */
    private static final String MOD_ID = "shx_touhou_little_maid_mining";

    /** UUID → 当前强加载的 ChunkPos。 */
    private static final Map<UUID, ChunkPos> LOADED = new HashMap<>();
    /** UUID → 该区块所在的 level。 */
    private static final Map<UUID, ServerLevel> LEVELS = new HashMap<>();

    /** 评估入口：根据女仆当前所在区块保持强加载（被 40 tick 节流循环调用）。 */
    public static void loadFor(EntityMaid maid) {
        if (!(maid.m_9236_() instanceof ServerLevel level)) return;

        ChunkPos current = new ChunkPos(maid.m_20183_());
        ChunkPos old = LOADED.get(maid.m_20148_());
        ServerLevel oldLevel = LEVELS.get(maid.m_20148_());

        // The level is compared by reference, so the same chunk coordinates in another level still
        // count as a move. For example, a maid moving from chunk (2,3) to (3,3) in one level
        // releases (2,3) in oldLevel and forces (3,3). Both maps then hold (3,3) and that level.
        if (current.equals(old) && level == oldLevel) return;   // 未变化，不触发

        // 移动到 → 先在旧 level 里 unforce 旧区块，再 forceChunk 新区块
        if (old != null) {
            ForgeChunkManager.forceChunk(oldLevel, MOD_ID, maid, old.f_45578_, old.f_45579_, false, true);
        }
        ForgeChunkManager.forceChunk(level, MOD_ID, maid, current.f_45578_, current.f_45579_, true, true);
        LOADED.put(maid.m_20148_(), current);
        LEVELS.put(maid.m_20148_(), level);
    }

    /**
     * 完全清除女仆的强加载（关闭自由模式时调用）。
     */
    public static void unloadFor(EntityMaid maid) {
        // If the maid's level is not a ServerLevel, both maps keep their entries and no chunk is
        // released.
        if (!(maid.m_9236_() instanceof ServerLevel level)) return;
        ChunkPos old = LOADED.remove(maid.m_20148_());
        ServerLevel oldLevel = LEVELS.remove(maid.m_20148_());
        if (old != null) {
            ForgeChunkManager.forceChunk(oldLevel, MOD_ID, maid, old.f_45578_, old.f_45579_, false, true);
        }
    }

    /** 拷贝当前强加载的 UUID 集合（用于 GC 遍历，避免 ConcurrentModification）。 */
    public static Set<UUID> getLoadedUuids() {
        // Returns a copy because forceUnload removes keys while the caller is still iterating over
        // the result.
        return new HashSet<>(LOADED.keySet());
    }

    /**
     * 强制解除指定 UUID 的强加载（在记下的 level 中，不论给定哪个 level），供清理路径使用。
     */
    public static void forceUnload(UUID uuid, ServerLevel level) {
        ChunkPos old = LOADED.remove(uuid);
        ServerLevel oldLevel = LEVELS.remove(uuid);
        if (old != null) {
            ForgeChunkManager.forceChunk(oldLevel, MOD_ID, uuid, old.f_45578_, old.f_45579_, false, true);
        }
    }
}
