/*
 * Carries the owned-maid list from server to client and, on receipt, swaps it into
 * MaidListClientCache on the client thread.
 */
package com.renlatro.shx_touhou_little_maid_mining.maidlist;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * 服务器 → 客户端，下发当前玩家所拥有的女仆列表快照。
 */
public class SyncMaidListS2C {

    private final List<MaidEntry> entries;

    public SyncMaidListS2C(List<MaidEntry> entries) {
        this.entries = entries;
    }

    public List<MaidEntry> getEntries() {
        return entries;
    }

    public static void encode(SyncMaidListS2C msg, FriendlyByteBuf buf) {
        // Writes a count, then for each entry the UUID, the name and the free-mode flag, and
        // decode must read them in exactly this order. An empty list is sent as a count of 0 and
        // decodes to an empty list.
        buf.m_130130_(msg.entries.size());
        for (MaidEntry e : msg.entries) {
            buf.m_130077_(e.uuid());
            buf.m_130070_(e.name());
            buf.writeBoolean(e.freeMode());
        }
    }

    public static SyncMaidListS2C decode(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        List<MaidEntry> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(new MaidEntry(buf.m_130259_(), buf.m_130277_(), buf.readBoolean()));
        }
        return new SyncMaidListS2C(list);
    }

    public static void handle(SyncMaidListS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> MaidListClientCache.setEntries(msg.entries));
        context.setPacketHandled(true);
    }
}
