// Stand-in for Minecraft 1.20.1's ServerChunkCache (host stub, not the real game code).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;

/** The server's chunk source: every chunk is there; region tickets are recorded (active ones and a history). */
public class ServerChunkCache extends ChunkSource {
    public record Ticket(TicketType<?> type, ChunkPos pos, int distance, Object value) {}
    public record TicketChange(boolean added, Ticket ticket) {}

    private final ServerLevel level;
    private final List<Ticket> tickets = new ArrayList<>();
    private final List<TicketChange> history = new ArrayList<>();

    public ServerChunkCache(ServerLevel level) { this.level = level; }

    @Override @Nullable public LevelChunk m_7131_(int x, int z) { return new LevelChunk(level, new ChunkPos(x, z)); }

    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        Ticket t = new Ticket(type, pos, distance, value);
        history.add(new TicketChange(true, t));
        if (!tickets.contains(t)) tickets.add(t);
    }

    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int distance, T value) {
        Ticket t = new Ticket(type, pos, distance, value);
        history.add(new TicketChange(false, t));
        tickets.remove(t);
    }

    /** Host-side: the tickets held now. */
    public List<Ticket> getTickets() { return List.copyOf(tickets); }

    /** Host-side: every add and remove, in order. */
    public List<TicketChange> getTicketHistory() { return List.copyOf(history); }
}
