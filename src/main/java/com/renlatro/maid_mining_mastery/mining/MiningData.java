/*
 * Registers MiningSettings as maid task data under KEY_ID and keeps the returned key in a static
 * field. get and set both go through that key. Before register runs, get returns
 * MiningSettings.DEFAULT and set does nothing, so register must run before settings can be stored
 * on a maid.
 */
package com.renlatro.maid_mining_mastery.mining;

import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;
import com.github.tartaricacid.touhoulittlemaid.entity.data.TaskDataRegister;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.renlatro.maid_mining_mastery.MaidMiningMastery;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * 把 {@link MiningSettings} 注册成 TLM 的任务数据（TaskData），挂在女仆身上读写。
 */
public final class MiningData {

    public static final ResourceLocation KEY_ID =
        new ResourceLocation("maid_mining_mastery", "mining");

    /**
     * Null until register is called, and read without synchronization by get and set.
     */
    private static @Nullable TaskDataKey<MiningSettings> key;

    private MiningData() {
    }

    public static void register(TaskDataRegister register) {
        key = register.register(KEY_ID, MiningSettings.CODEC);
        MaidMiningMastery.LOGGER.info("[{}] 已注册挖矿配置数据 {}", MaidMiningMastery.MODID, KEY_ID);
    }

    /** 读女仆当前挖矿配置（未注册或没存过 → 默认）。 */
    public static MiningSettings get(EntityMaid maid) {
        // Reading the field into a local once means the null check and the lookup use the same
        // key.
        TaskDataKey<MiningSettings> dataKey = key;
        if (dataKey == null) {
            return MiningSettings.DEFAULT;
        }
        MiningSettings settings = maid.getData(dataKey);
        // A maid with nothing stored under the key also gets DEFAULT.
        return settings == null ? MiningSettings.DEFAULT : settings;
    }

    /**
     * 写女仆挖矿配置（未注册时忽略）。
     */
    public static void set(EntityMaid maid, MiningSettings settings) {
        TaskDataKey<MiningSettings> dataKey = key;
        if (dataKey != null) {
            maid.setData(dataKey, settings);
        }
    }
}
