/*
 * Client-side holder of the last maid list received. setEntries swaps in the whole list by
 * reference, and the holder starts with an empty list.
 */
package com.renlatro.shx_touhou_little_maid_mining.maidlist;

import java.util.Collections;
import java.util.List;

/**
 * 持有一份服务端下发的女仆列表快照。Screen 直接读这份数据渲染。
 */
public class MaidListClientCache {
    private static List<MaidEntry> entries = Collections.emptyList();

    public static void setEntries(List<MaidEntry> newEntries) {
        entries = newEntries;
    }

    public static List<MaidEntry> getEntries() {
        return entries;
    }
}
