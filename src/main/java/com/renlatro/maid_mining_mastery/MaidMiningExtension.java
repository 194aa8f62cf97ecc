/*
 * Adds the mining task to the maid library. The library finds this class through its annotation
 * and calls addMaidTask, which adds a TaskMaidMining and logs it, and registerTaskData, which lets
 * MiningData register its own task data.
 */
package com.renlatro.maid_mining_mastery;

import com.github.tartaricacid.touhoulittlemaid.api.ILittleMaid;
import com.github.tartaricacid.touhoulittlemaid.api.LittleMaidExtension;
import com.github.tartaricacid.touhoulittlemaid.entity.data.TaskDataRegister;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.renlatro.maid_mining_mastery.mining.MiningData;
import com.renlatro.maid_mining_mastery.mining.TaskMaidMining;

@LittleMaidExtension
public class MaidMiningExtension implements ILittleMaid {

    @Override
    public void addMaidTask(TaskManager manager) {
        manager.add(new TaskMaidMining());
        MaidMiningMastery.LOGGER.info("[{}] 已注册挖矿任务", MaidMiningMastery.MODID);
    }

    @Override
    public void registerTaskData(TaskDataRegister register) {
        MiningData.register(register);
    }
}
