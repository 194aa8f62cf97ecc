// Stand-in for Minecraft 1.20.1's ServerLevel (host stub, not the real game code).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.LevelEntityGetter;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    /** Host-side: a new, empty server level of the given dimension. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        this(server, dimension, new Level.Data(dimension.m_135782_().hashCode()));
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Level.Data data) {
        super(dimension, false, data);
    }

    public ServerChunkCache m_7726_() { return chunkSource; }

    /** Host-side: one game tick: time advances, each live entity ticks, removed entities leave. */
    public void tick() {
        data.gameTime++;
        for (Entity e : new ArrayList<>(data.entities)) {
            if (!e.m_213877_()) e.tick();
        }
        data.entities.removeIf(Entity::m_213877_);
    }

    public Iterable<Entity> m_8583_() { return liveEntities(); }

    public LevelEntityGetter<Entity> m_142646_() { return this::liveEntities; }

    @Nullable public Entity m_8791_(UUID id) {
        for (Entity e : liveEntities()) if (e.m_20148_().equals(id)) return e;
        return null;
    }

    public void m_143334_(Entity entity) { data.entities.add(entity); }

    @Override public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : liveEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }
}
