// Stand-in for Minecraft 1.20.1's MappedRegistry (host stub, not the real game code).
package net.minecraft.core;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import java.util.Iterator;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    protected final BiMap<ResourceLocation, T> byId = HashBiMap.create();
    private Runnable bootstrap;

    /** Host-side: work run once before the first lookup (loads the classes that fill this registry). */
    public void setBootstrap(Runnable r) { this.bootstrap = r; }

    protected void ensureLoaded() {
        Runnable r = bootstrap;
        if (r != null) { bootstrap = null; r.run(); }
    }

    /**
     * Registration stays open for good in this stub; Minecraft's registry is frozen after
     * bootstrap and then rejects new entries.
     */
    public void put(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        byId.put(id, value);
    }

    @Override @Nullable public T m_7745_(@Nullable ResourceLocation id) { ensureLoaded(); return id == null ? null : byId.get(id); }
    @Override @Nullable public ResourceLocation m_7981_(T value) { ensureLoaded(); return byId.inverse().get(value); }
    @Override public boolean m_7804_(ResourceLocation id) { ensureLoaded(); return byId.containsKey(id); }
    public Set<ResourceLocation> keySet() { ensureLoaded(); return byId.keySet(); }
    @Override public Iterator<T> iterator() { ensureLoaded(); return byId.values().iterator(); }
}
