// Stand-in for Forge's ForgeChunkManager (host stub, not the real Forge code).
package net.minecraftforge.common.world;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;

public class ForgeChunkManager {
    /** Who forces a chunk: a mod and the owning entity's UUID. */
    public record TicketOwner(String modId, UUID owner, boolean ticking) {
    }

    private record ForcedChunk(TicketOwner owner, ChunkPos pos) {
    }

    private static final TicketType<TicketOwner> FORCED =
            TicketType.m_9462_("forge:forced", Comparator.comparing(TicketOwner::toString));
    /** Ticket level 31: the chunk and its neighbours tick entities. */
    private static final int DISTANCE = 2;

    private static final Map<ServerLevel, Set<ForcedChunk>> FORCED_CHUNKS = new HashMap<>();

    public static boolean forceChunk(ServerLevel level, String modId, Entity owner, int chunkX, int chunkZ,
                                     boolean add, boolean ticking) {
        return forceChunk(level, modId, owner.m_20148_(), chunkX, chunkZ, add, ticking);
    }

    /** Adds or removes a region ticket on the level's chunk source; false if nothing changed. */
    public static boolean forceChunk(ServerLevel level, String modId, UUID owner, int chunkX, int chunkZ,
                                     boolean add, boolean ticking) {
        TicketOwner ticketOwner = new TicketOwner(modId, owner, ticking);
        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        Set<ForcedChunk> forced = FORCED_CHUNKS.computeIfAbsent(level, l -> new HashSet<>());
        ForcedChunk chunk = new ForcedChunk(ticketOwner, pos);
        if (add) {
            if (!forced.add(chunk)) {
                return false;
            }
            level.m_7726_().m_8387_(FORCED, pos, DISTANCE, ticketOwner);
        } else {
            if (!forced.remove(chunk)) {
                return false;
            }
            level.m_7726_().m_8438_(FORCED, pos, DISTANCE, ticketOwner);
        }
        return true;
    }
}
