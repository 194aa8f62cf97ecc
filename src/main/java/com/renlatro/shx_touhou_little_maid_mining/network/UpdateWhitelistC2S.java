/*
 * Carries a whitelist edited on the client to the server, which stores it on the maid or clears
 * it. The handler runs on the server thread through enqueueWork, looks the maid up by entity id in
 * the sender's level, and applies the change only when every check passes. Any failed check drops
 * the packet without a reply. encode and decode use the same layout as SyncWhitelistS2C.
 */
package com.renlatro.shx_touhou_little_maid_mining.network;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.renlatro.shx_touhou_little_maid_mining.mining.MaidMiningData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

/**
 * 客户端 → 服务端：玩家修改后保存白名单
 * <p>
 * entries 为空列表时，服务端自动调用 MaidMiningData.clearCustomEntries()，
 * 恢复该女仆使用全局默认配置。
 */
public class UpdateWhitelistC2S {
    private final int maidId;
    private final List<MaidMiningData.OreEntry> entries;

    public UpdateWhitelistC2S(int maidId, List<MaidMiningData.OreEntry> entries) {
        this.maidId = maidId;
        this.entries = entries;
    }

    // ---- 编解码 ----

    public static void encode(UpdateWhitelistC2S msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.maidId);
        buf.m_130130_(msg.entries.size());
        for (MaidMiningData.OreEntry e : msg.entries) {
            buf.m_130070_(e.blockId());
            buf.m_130130_(e.priority());
        }
    }

    public static UpdateWhitelistC2S decode(FriendlyByteBuf buf) {
        int maidId = buf.m_130242_();
        int size = buf.m_130242_();
        List<MaidMiningData.OreEntry> entries = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            entries.add(new MaidMiningData.OreEntry(buf.m_130277_(), buf.m_130242_()));
        }
        return new UpdateWhitelistC2S(maidId, entries);
    }

    // ---- 处理器（在服务端执行）----
    // entries 为空时服务端清除自定义，恢复全局默认。

    public static void handle(UpdateWhitelistC2S msg, Supplier<NetworkEvent.Context> ctx) {
        // The sender is read inside the queued task, so it is taken when the work runs on the
        // server thread.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // With no sender there is no player to check the request against, so handling ends.
            if (player == null) return;

            Level level = player.m_9236_();
            if (!(level instanceof ServerLevel serverLevel)) return;

            // The lookup covers only the sender's current level, so a maid in another level is not
            // found.
            Entity entity = serverLevel.m_6815_(msg.maidId);
            if (!(entity instanceof EntityMaid maid)) return;

            // 安全校验
            if (!maid.m_21830_(player)) return;
            if (!maid.m_6084_() || maid.m_5803_()) return;
            if (!player.canReach(maid, 3.0)) return;

            // An empty list is cleared instead of written, because setCustomEntries with an empty
            // list would keep the root tag and leave the maid with an empty effective whitelist
            // instead of the defaults.
            if (msg.entries.isEmpty()) {
                MaidMiningData.clearWhitelist(maid);
            } else {
                MaidMiningData.setWhitelist(maid, msg.entries);
            }
        });
        // Marked handled immediately, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
