// Stand-in for Minecraft 1.20.1's Registry (host stub, not the real game code).
package net.minecraft.core;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    @Nullable T m_7745_(@Nullable ResourceLocation id);
    @Nullable ResourceLocation m_7981_(T value);
    boolean m_7804_(ResourceLocation id);

    /** Host-side: put a value under an id (how Blocks and Items fill the built-in registries). */
    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).put(id, value);
        return value;
    }
}
