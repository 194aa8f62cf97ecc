// Stand-in for the maid mod's TaskDataRegister (host stub, not the real maid mod code).
package com.github.tartaricacid.touhoulittlemaid.entity.data;

import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;
import com.mojang.serialization.Codec;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

/** Holds every registered task data key, by id. */
public class TaskDataRegister {
    private static final Map<ResourceLocation, TaskDataKey<?>> KEYS = new LinkedHashMap<>();

    public <T> TaskDataKey<T> register(ResourceLocation id, Codec<T> codec) {
        if (KEYS.containsKey(id)) {
            throw new IllegalArgumentException("Task data key already registered: " + id);
        }
        TaskDataKey<T> key = new TaskDataKey<>(id, codec);
        KEYS.put(id, key);
        return key;
    }

    @Nullable
    public static TaskDataKey<?> getKey(ResourceLocation id) {
        return KEYS.get(id);
    }

    public static Collection<TaskDataKey<?>> getKeys() {
        return Collections.unmodifiableCollection(KEYS.values());
    }
}
