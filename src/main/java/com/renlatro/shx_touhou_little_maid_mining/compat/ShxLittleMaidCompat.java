package com.renlatro.shx_touhou_little_maid_mining.compat;

import com.github.tartaricacid.touhoulittlemaid.api.ILittleMaid;
import com.github.tartaricacid.touhoulittlemaid.api.LittleMaidExtension;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.renlatro.shx_touhou_little_maid_mining.mining.TaskMining;

/**
 * Picked up through the LittleMaidExtension annotation; registers the mining task with the maid
 * task manager.
 */
@LittleMaidExtension
public class ShxLittleMaidCompat implements ILittleMaid {
    @Override
    public void addMaidTask(TaskManager manager) {
        manager.add(new TaskMining());
    }
}
