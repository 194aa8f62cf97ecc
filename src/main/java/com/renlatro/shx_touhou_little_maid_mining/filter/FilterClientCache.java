/*
 * Client-side map from maid UUID to the last filter mode and item list received. The config screen
 * reads it on opening.
 */
package com.renlatro.shx_touhou_little_maid_mining.filter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** 客户端按女仆 UUID 缓存过滤数据（不持有实体引用）。 */
public class FilterClientCache {

    public record FilterData(FilterMode mode, List<String> items) {}

    private static final Map<UUID, FilterData> DATA = new HashMap<>();

    /**
     * Replaces the whole entry for the UUID; nothing is merged with older data.
     */
    public static void set(UUID uuid, FilterMode mode, List<String> items) {
        DATA.put(uuid, new FilterData(mode, items));
    }

    /**
     * Returns null when nothing is stored for the UUID, which the screen checks before using the
     * result.
     */
    public static FilterData get(UUID uuid) {
        return DATA.get(uuid);
    }

    public static void clear() {
        DATA.clear();
    }
}
