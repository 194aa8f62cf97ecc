// Stand-in for Minecraft 1.20.1's DefaultedRegistry (host stub, not the real game code).
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

/** A registry that answers its default entry (e.g. air) for unknown ids and its default id for unknown values. */
public class DefaultedRegistry<T> extends MappedRegistry<T> {
    private final ResourceLocation defaultId;

    public DefaultedRegistry(String defaultId) { this.defaultId = new ResourceLocation(defaultId); }

    @Override public T m_7745_(ResourceLocation id) {
        ensureLoaded();
        T v = id == null ? null : byId.get(id);
        return v != null ? v : byId.get(defaultId);
    }

    @Override public ResourceLocation m_7981_(T value) {
        ensureLoaded();
        ResourceLocation id = byId.inverse().get(value);
        return id != null ? id : defaultId;
    }
}
