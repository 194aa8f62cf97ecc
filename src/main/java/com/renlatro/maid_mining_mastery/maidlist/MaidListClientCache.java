/*
 * Holds the last maid list the client received as an unmodifiable list. set, toggleFree and clear
 * replace it whole, so a list returned by get never changes in place.
 */
package com.renlatro.maid_mining_mastery.maidlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 客户端缓存的「服务端女仆列表」。
 */
public final class MaidListClientCache {

    /** 不可变快照。 */
    private static List<MaidListEntry> entries = Collections.emptyList();

    private MaidListClientCache() {}

    public static void set(List<MaidListEntry> newEntries) {
        entries = List.copyOf(newEntries);
    }

    public static List<MaidListEntry> get() {
        return entries;
    }

    /** 把某条记录的 {@code freeMode} 取反并存为新快照（无需重新拉列表）。*/
    public static void toggleFree(List<MaidListEntry> current, int index) {
        // An out-of-range index leaves the cache unchanged. The new list is built from the list
        // passed in, not from entries; for example, index 1 of a 3-entry list gives a copy whose
        // second entry has freeMode flipped.
        if (index < 0 || index >= current.size()) {
            return;
        }
        List<MaidListEntry> copy = new ArrayList<>(current);
        MaidListEntry old = copy.get(index);
        copy.set(index, new MaidListEntry(
                old.uuid(), old.entityId(), old.name(), old.dimension(), old.pos(), old.taskName(), !old.freeMode()));
        entries = List.copyOf(copy);
    }

    public static void clear() {
        entries = Collections.emptyList();
    }
}
