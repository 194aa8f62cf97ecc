// Stand-in for the maid mod's TaskDataKey (host stub, not the real maid mod code).
package com.github.tartaricacid.touhoulittlemaid.api.entity.data;

import com.mojang.serialization.Codec;
import net.minecraft.resources.ResourceLocation;

public final class TaskDataKey<T> {
    private final ResourceLocation key;
    private final Codec<T> codec;

    public TaskDataKey(ResourceLocation key, Codec<T> codec) {
        this.key = key;
        this.codec = codec;
    }

    public ResourceLocation getKey() {
        return key;
    }

    public Codec<T> getCodec() {
        return codec;
    }
}
