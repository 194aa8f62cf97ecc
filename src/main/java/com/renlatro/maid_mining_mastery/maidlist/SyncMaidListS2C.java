/*
 * Carries a snapshot of maid list entries from server to client. encode writes the entry count and
 * then each entry through MaidListEntry.encode, and decode reads that count and rebuilds the list
 * in the same order. handle logs the count and stores the entries in MaidListClientCache, but only
 * on the client. The entries are read back purely by position, so the write and read sides must
 * stay in step.
 */
package com.renlatro.maid_mining_mastery.maidlist;

import com.renlatro.maid_mining_mastery.MaidMiningMastery;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * 服务端 → 客户端：女仆列表快照。
 */
public record SyncMaidListS2C(List<MaidListEntry> entries) {

    public static void encode(SyncMaidListS2C msg, FriendlyByteBuf buf) {
        // The count goes first so that decode knows how many entries follow. Its read in decode
        // must match this write.
        buf.m_130130_(msg.entries.size());
        for (MaidListEntry entry : msg.entries) {
            MaidListEntry.encode(entry, buf);
        }
    }

    public static SyncMaidListS2C decode(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        // The list is presized from the count. A count of zero yields an empty list and no entry
        // reads.
        List<MaidListEntry> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            entries.add(MaidListEntry.decode(buf));
        }
        return new SyncMaidListS2C(entries);
    }

    public static void handle(SyncMaidListS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork defers the logging and the cache update to the game thread instead of
        // running them on the network thread.
        context.enqueueWork(() -> {
            MaidMiningMastery.LOGGER.debug("[MM] 收到女仆列表：{} 个", msg.entries.size());
            // The double supplier is only invoked on the client dist, so a dedicated server never
            // loads or touches the client cache class.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> MaidListClientCache.set(msg.entries));
        });
        // The packet is marked handled straight away, before the queued work has actually run.
        context.setPacketHandled(true);
    }
}
