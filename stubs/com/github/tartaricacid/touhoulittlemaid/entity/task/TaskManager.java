// Stand-in for the maid mod's TaskManager (host stub, not the real maid mod code).
package com.github.tartaricacid.touhoulittlemaid.entity.task;

import com.github.tartaricacid.touhoulittlemaid.api.task.IMaidTask;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

/** Holds the registered maid tasks by uid. */
public class TaskManager {
    private static final IMaidTask IDLE = new TaskIdle();
    private static final Map<ResourceLocation, IMaidTask> TASKS = new LinkedHashMap<>();

    static {
        // This stub registers only the idle task up front. The maid mod also registers its own
        // built-in tasks, such as farming and attacking.
        TASKS.put(IDLE.getUid(), IDLE);
    }

    public void add(IMaidTask task) {
        ResourceLocation uid = task.getUid();
        if (TASKS.containsKey(uid)) {
            throw new IllegalArgumentException("Maid task already registered: " + uid);
        }
        TASKS.put(uid, task);
    }

    public static IMaidTask getIdleTask() {
        return IDLE;
    }

    public static Optional<IMaidTask> findTask(ResourceLocation uid) {
        return Optional.ofNullable(TASKS.get(uid));
    }

    public static List<IMaidTask> getTaskIndex() {
        return Collections.unmodifiableList(new ArrayList<>(TASKS.values()));
    }
}
