package com.renlatro.shx_touhou_little_maid_mining.compat;

import com.github.tartaricacid.touhoulittlemaid.api.ILittleMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.renlatro.shx_touhou_little_maid_mining.task.TaskMaidMining;

/**
 * addMaidTask adds the mining task to the maid mod's task manager. Not annotated as an extension:
 * the program's MaidMiningExtension adds the mining task.
 */
public class TouhouLittleMaidCompat implements ILittleMaid {
    @Override
    public void addMaidTask(TaskManager manager) {
        manager.add(new TaskMaidMining());
    }
}
