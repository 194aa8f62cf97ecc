// Stand-in for the maid mod's ILittleMaid extension interface (host stub, not the real maid mod code).
package com.github.tartaricacid.touhoulittlemaid.api;

import com.github.tartaricacid.touhoulittlemaid.entity.data.TaskDataRegister;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;

public interface ILittleMaid {
    default void addMaidTask(TaskManager manager) {
    }

    default void registerTaskData(TaskDataRegister register) {
    }
}
