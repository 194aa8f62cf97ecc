/*
 * Stores a per-maid list of block id and priority pairs in the entity's persistent NBT, and turns
 * the list into the block set and priority map used for mining. The presence of the root tag alone
 * marks a maid as customized; when the tag is absent, the global defaults from Config apply. Each
 * read rebuilds its result from NBT, and block ids are resolved through the Forge block registry,
 * with ids that give null left out.
 */
package com.renlatro.shx_touhou_little_maid_mining.mining;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.renlatro.shx_touhou_little_maid_mining.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 女仆挖矿数据 —— NBT 存储 + 读写逻辑
 * <p>
 * 每个女仆的白名单存储在 entity.getPersistentData() 中：
 * - Entries      : List[CompoundTag]，白名单条目列表（block id + priority）
 * <p>
 * NBT 结构示例：
 * {
 *   MaidMining: {
 *     Entries: [
 *       { id: "minecraft:diamond_ore", priority: 5 },
 *       { id: "minecraft:iron_ore",   priority: 1 }
 *     ]
 *   }
 * }
 * <p>
 * 当女仆没有 MaidMining 数据时，getEffectiveEntries() 返回 Config.getDefaultEntries()（全局默认）。
 */
public class MaidMiningData {

    /**
     * These keys are the saved format; renaming any of them leaves previously saved maid data
     * unreadable to getCustomEntries.
     */
    private static final String ROOT       = "MaidMining";
    private static final String ENTRIES    = "Entries";
    private static final String KEY_ID     = "id";
    private static final String KEY_PRIORITY = "priority";

    // ---- 内部记录 ----

    /**
     * 单条配置条目
     */
    public record OreEntry(String blockId, int priority) {}

    // ---- 读取 ----

    /**
     * 获取女仆的自定义白名单条目
     *
     * @param maid 目标女仆
     * @return 白名单条目列表，若没有自定义数据则返回空列表
     */
    public static List<OreEntry> getCustomEntries(EntityMaid maid) {
        CompoundTag persistentData = maid.getPersistentData();
        // A missing root yields an immutable empty list, so callers must not add to it.
        if (!persistentData.m_128441_(ROOT)) return Collections.emptyList();

        CompoundTag data = persistentData.m_128469_(ROOT);

        ListTag list = data.m_128437_(ENTRIES, 10); // 10 = CompoundTag
        List<OreEntry> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // Absent id or priority keys are not checked; whatever the getters return for them
            // goes into the entry as it is.
            result.add(new OreEntry(entry.m_128461_(KEY_ID), entry.m_128451_(KEY_PRIORITY)));
        }
        return result;
    }

    // ---- 写入 ----

    /**
     * 为女仆设置自定义白名单
     *
     * @param maid     目标女仆
     * @param entries  白名单条目
     */
    public static void setCustomEntries(EntityMaid maid, List<OreEntry> entries) {
        CompoundTag persistentData = maid.getPersistentData();
        // A fresh compound replaces the whole root, so earlier entries are discarded, not merged.
        // An empty list still writes the root, after which hasCustomEntries is true and the
        // effective list is empty rather than the defaults.
        CompoundTag data = new CompoundTag();

        ListTag list = new ListTag();
        for (OreEntry e : entries) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_(KEY_ID, e.blockId());
            tag.m_128405_(KEY_PRIORITY, e.priority());
            list.add(tag);
        }
        data.m_128365_(ENTRIES, list);
        persistentData.m_128365_(ROOT, data);
    }

    /**
     * 女仆是否存有自定义白名单
     */
    public static boolean hasCustomEntries(EntityMaid maid) {
        return maid.getPersistentData().m_128441_(ROOT);
    }

    /**
     * 清除女仆的自定义白名单，恢复使用全局默认
     */
    public static void clearCustomEntries(EntityMaid maid) {
        maid.getPersistentData().m_128473_(ROOT);
    }

    /**
     * 获取女仆生效的白名单（自定义优先，否则全局默认）
     */
    public static List<OreEntry> getEffectiveEntries(EntityMaid maid) {
        // Even an empty custom list takes precedence, because only the root tag's presence is
        // checked.
        if (hasCustomEntries(maid)) {
            return getCustomEntries(maid);
        }
        return Config.getDefaultEntries();
    }

    /**
     * 获取女仆生效的目标方块集合
     */
    public static Set<Block> getEffectiveBlocks(EntityMaid maid) {
        // Duplicate ids collapse into a single block, and ids that resolve to null are skipped.
        Set<Block> result = new HashSet<>();
        for (OreEntry e : getEffectiveEntries(maid)) {
            Block b = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(e.blockId()));
            if (b != null) result.add(b);
        }
        return result;
    }

    /**
     * 获取女仆生效的优先级 Map
     */
    public static Map<Block, Integer> getEffectivePriorityMap(EntityMaid maid) {
        // A later entry for the same block overwrites an earlier one. Example: [iron_ore priority
        // 1, iron_ore priority 5] gives {iron_ore=5}.
        Map<Block, Integer> map = new HashMap<>();
        for (OreEntry e : getEffectiveEntries(maid)) {
            Block b = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(e.blockId()));
            if (b != null) map.put(b, e.priority());
        }
        return map;
    }

    /** 等同于 setCustomEntries */
    public static void setWhitelist(EntityMaid maid, List<OreEntry> entries) {
        setCustomEntries(maid, entries);
    }

    /** 等同于 clearCustomEntries */
    public static void clearWhitelist(EntityMaid maid) {
        clearCustomEntries(maid);
    }
}
