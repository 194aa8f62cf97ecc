// Stand-in for Minecraft 1.20.1's ResourceKey (host stub, not the real game code).
package net.minecraft.resources;

import java.util.Objects;

/** A typed id: the registry it belongs to plus the entry's location (e.g. a dimension). */
public final class ResourceKey<T> {
    private final ResourceLocation registry;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /** Host-side: a key in the given registry (e.g. create(new ResourceLocation("dimension"), new ResourceLocation("overworld"))). */
    public static <T> ResourceKey<T> create(ResourceLocation registry, ResourceLocation location) {
        return new ResourceKey<>(registry, location);
    }

    public ResourceLocation m_135782_() { return location; }

    @Override public boolean equals(Object o) {
        return o instanceof ResourceKey<?> k && k.registry.equals(registry) && k.location.equals(location);
    }
    @Override public int hashCode() { return Objects.hash(registry, location); }
}
