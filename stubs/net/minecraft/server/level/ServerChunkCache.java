// Stand-in for Minecraft 1.20.1's ServerChunkCache (host stub, not the real game code).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

/** The server's chunk source: every chunk is there; the region tickets held are recorded. */
public class ServerChunkCache {
    public record Ticket(TicketType<?> type, ChunkPos pos, int distance, Object value) {}

    private final ServerLevel level;
    private final List<Ticket> tickets = new ArrayList<>();

    public ServerChunkCache(ServerLevel level) { this.level = level; }

    @Nullable public LevelChunk m_7131_(int x, int z) { return new LevelChunk(level); }

    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        Ticket t = new Ticket(type, pos, distance, value);
        if (!tickets.contains(t)) tickets.add(t);
    }

    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        tickets.remove(new Ticket(type, pos, distance, value));
    }

    /** Host-side: the tickets held now. */
    public List<Ticket> getTickets() { return List.copyOf(tickets); }
}
