/*
 * Carries a maid's entity id and its whitelist entries from server to client. On the client the
 * handler passes the message to MiningConfigScreen on the main thread. encode and decode write and
 * read the fields in the same order.
 */
package com.renlatro.shx_touhou_little_maid_mining.network;

import com.renlatro.shx_touhou_little_maid_mining.client.MiningConfigScreen;
import com.renlatro.shx_touhou_little_maid_mining.mining.MaidMiningData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * 服务端 → 客户端：下发女仆挖矿白名单数据
 */
public class SyncWhitelistS2C {
    private final int maidId;
    private final List<MaidMiningData.OreEntry> entries;

    public SyncWhitelistS2C(int maidId, List<MaidMiningData.OreEntry> entries) {
        this.maidId = maidId;
        // The list is stored as given and not copied; getEntries returns the same list.
        this.entries = entries;
    }

    // ---- 网络编解码（格式：[VarInt maidId][VarInt size][[String blockId][VarInt priority]...]）----

    public int getMaidId() {
        return maidId;
    }

    public List<MaidMiningData.OreEntry> getEntries() {
        return entries;
    }

    public static void encode(SyncWhitelistS2C msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.maidId);
        // The count is written before the entries so decode knows how many pairs to read. Each
        // pair is written as a string and then an int, and decode must read them in that order.
        buf.m_130130_(msg.entries.size());
        for (MaidMiningData.OreEntry e : msg.entries) {
            buf.m_130070_(e.blockId());
            buf.m_130130_(e.priority());
        }
    }

    public static SyncWhitelistS2C decode(FriendlyByteBuf buf) {
        int maidId = buf.m_130242_();
        // The size read from the buffer is not bounded; the loop reads exactly that many pairs.
        int size = buf.m_130242_();
        List<MaidMiningData.OreEntry> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(new MaidMiningData.OreEntry(buf.m_130277_(), buf.m_130242_()));
        }
        return new SyncWhitelistS2C(maidId, list);
    }

    // ---- 处理器（在客户端主线程执行）----

    public static void handle(SyncWhitelistS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork defers the screen update to the client main thread, and the packet is marked
        // handled right away, before that work runs.
        context.enqueueWork(() -> {
            System.out.println(">>> [网络] 收到女仆 " + msg.maidId + " 的白名单，共 " + msg.entries.size() + " 条");
            MiningConfigScreen.onWhitelistSync(msg);
        });
        context.setPacketHandled(true);
    }
}
