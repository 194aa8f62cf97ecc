// Stand-in for Minecraft 1.20.1's TagKey (host stub, not the real game code).
package net.minecraft.tags;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

/** A tag (its location names it; tags are told apart by identity); in this host it also holds its members (filled by BlockTags / FluidTags / whoever binds them). */
public final class TagKey<T> {
    private final Set<T> members = ConcurrentHashMap.newKeySet();

    public TagKey(ResourceLocation location) { }

    /** Host-side: put values into this tag. */
    @SafeVarargs public final TagKey<T> bind(T... values) {
        members.addAll(java.util.Arrays.asList(values));
        return this;
    }

    public boolean contains(T value) { return members.contains(value); }
}
