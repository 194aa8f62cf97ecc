/*
 * Client-to-server packet asking to replace one maid's mining settings; its wire layout matches
 * SyncMiningSettingsS2C, the id followed by the settings passed through MiningSettings.encode, and
 * handle hands the decoded values to ServerPacketHandler.onUpdateSettings.
 */
package com.renlatro.maid_mining_mastery.network;

import com.renlatro.maid_mining_mastery.mining.MiningSettings;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * 客户端→服务端：请求把该女仆的挖矿配置更新为 {@link #settings}。
 * 服务端会先校验玩家对该女仆的拥有权，再限制数值并持久化。
 */
public record UpdateMiningSettingsC2S(int entityId, MiningSettings settings) {
    public static void encode(UpdateMiningSettingsC2S message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.entityId);
        buffer.m_130079_(MiningSettings.encode(message.settings));
    }

    public static UpdateMiningSettingsC2S decode(FriendlyByteBuf buffer) {
        int entityId = buffer.m_130242_();
        MiningSettings settings = MiningSettings.decode(buffer.m_130260_());
        return new UpdateMiningSettingsC2S(entityId, settings);
    }

    public static void handle(UpdateMiningSettingsC2S message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        // A packet with no sending player has no effect yet is still marked handled; otherwise the
        // update is queued onto the main server thread.
        if (sender != null) {
            context.enqueueWork(() -> ServerPacketHandler.onUpdateSettings(sender, message.entityId, message.settings));
        }
        context.setPacketHandled(true);
    }
}
