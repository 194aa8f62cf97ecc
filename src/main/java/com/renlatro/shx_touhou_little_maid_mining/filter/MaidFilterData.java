/*
 * Reads and writes a maid's filter settings inside a "MaidFilter" compound within the tag from
 * getPersistentData(). The blacklist and whitelist are stored under separate keys, so switching
 * modes keeps both lists. Reads never create the root compound; setMode and setList do, through
 * getOrCreateRoot. The cleanup handler reads the mode and the list for that mode through getMode
 * and getList.
 */
package com.renlatro.shx_touhou_little_maid_mining.filter;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

/**
 * 女仆持久化过滤数据。
 * <p>
 * 存到 {@link EntityMaid#getPersistentData()}（一个 CompoundTag），用以跨重启保留。
 * 布局：
 * <pre>
 * MaidFilter {
 *     Mode: "BLACKLIST" | "WHITELIST" | "DISABLED"
 *     Blacklist: [ "minecraft:cobblestone", "minecraft:dirt", ... ]
 *     Whitelist: [ "minecraft:diamond", ... ]
 * }
 * </pre>
 */
public class MaidFilterData {

    private static final String ROOT = "MaidFilter";
    private static final String KEY_MODE = "Mode";
    private static final String KEY_BLACKLIST = "Blacklist";
    private static final String KEY_WHITELIST = "Whitelist";

    public static FilterMode getMode(EntityMaid maid) {
        CompoundTag data = maid.getPersistentData();
        // A maid that has never been configured counts as DISABLED. A Mode string that valueOf
        // rejects also becomes DISABLED through fromName.
        if (!data.m_128441_(ROOT)) return FilterMode.DISABLED;
        return FilterMode.fromName(data.m_128469_(ROOT).m_128461_(KEY_MODE));
    }

    public static void setMode(EntityMaid maid, FilterMode mode) {
        CompoundTag root = getOrCreateRoot(maid);
        root.m_128359_(KEY_MODE, mode.name());
    }

    public static List<String> getList(EntityMaid maid, FilterMode mode) {
        // Returns a new mutable list rather than a shared one, so callers may change the result.
        if (mode == FilterMode.DISABLED) return new ArrayList<>();
        CompoundTag data = maid.getPersistentData();
        if (!data.m_128441_(ROOT)) return new ArrayList<>();
        CompoundTag root = data.m_128469_(ROOT);
        // DISABLED returned earlier, so only BLACKLIST and WHITELIST reach this choice.
        String key = mode == FilterMode.BLACKLIST ? KEY_BLACKLIST : KEY_WHITELIST;
        // 8 = 字符串标签类型
        ListTag list = root.m_128437_(key, 8);
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            result.add(list.m_128778_(i));
        }
        return result;
    }

    public static void setList(EntityMaid maid, FilterMode mode, List<String> items) {
        // A disabled filter has no list of its own, so this call stores nothing.
        if (mode == FilterMode.DISABLED) return;
        CompoundTag root = getOrCreateRoot(maid);
        String key = mode == FilterMode.BLACKLIST ? KEY_BLACKLIST : KEY_WHITELIST;
        ListTag list = new ListTag();
        for (String item : items) {
            list.add(StringTag.m_129297_(item));
        }
        // Replaces the stored list for this mode as a whole; it does not append to it.
        root.m_128365_(key, list);
    }

    private static CompoundTag getOrCreateRoot(EntityMaid maid) {
        CompoundTag data = maid.getPersistentData();
        CompoundTag root = data.m_128441_(ROOT) ? data.m_128469_(ROOT) : new CompoundTag();
        // Puts the root back under ROOT every time, so a newly created compound becomes part of
        // the maid's data. Writes made to the returned tag are then kept.
        data.m_128365_(ROOT, root);
        return root;
    }
}
