package com.renlatro.shx_touhou_little_maid_mining.compat;

import com.github.tartaricacid.touhoulittlemaid.api.ILittleMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.renlatro.shx_touhou_little_maid_mining.mining.TaskMining;

/**
 * Registers the mining task with the maid task manager. Not annotated as an extension: the
 * program's MaidMiningExtension adds the mining task.
 */
public class ShxLittleMaidCompat implements ILittleMaid {
    @Override
    public void addMaidTask(TaskManager manager) {
        manager.add(new TaskMining());
    }
}
