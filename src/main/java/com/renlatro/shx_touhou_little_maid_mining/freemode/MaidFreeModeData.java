/*
 * Stores a maid's free-mode flag under the MaidFreeMode compound in its persistent data. A maid
 * without that compound reads as off.
 */
package com.renlatro.shx_touhou_little_maid_mining.freemode;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.nbt.CompoundTag;

public class MaidFreeModeData {

    private static final String ROOT = "MaidFreeMode";
    private static final String KEY_ON = "On";

    // ==================== 读取 ====================

    public static boolean isOn(EntityMaid maid) {
        CompoundTag data = maid.getPersistentData();
        if (!data.m_128441_(ROOT)) return false;
        return data.m_128469_(ROOT).m_128471_(KEY_ON);
    }

    // ==================== 修改 ====================

    public static void setOn(EntityMaid maid, boolean on) {
        CompoundTag data = maid.getPersistentData();
        CompoundTag root = new CompoundTag();
        root.m_128379_(KEY_ON, on);
        // Replaces the whole MaidFreeMode compound with a new one that holds only On, so any other
        // keys under it are dropped.
        data.m_128365_(ROOT, root);
    }
}
