package com.renlatro.shx_touhou_little_maid_mining.compat;

import com.github.tartaricacid.touhoulittlemaid.api.ILittleMaid;
import com.github.tartaricacid.touhoulittlemaid.api.LittleMaidExtension;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.renlatro.shx_touhou_little_maid_mining.task.TaskMaidMining;

/**
 * This annotation marks the class as a maid mod extension, and addMaidTask adds the mining task to
 * that mod's task manager.
 */
@LittleMaidExtension
public class TouhouLittleMaidCompat implements ILittleMaid {
    @Override
    public void addMaidTask(TaskManager manager) {
        manager.add(new TaskMaidMining());
    }
}
