/*
 * Client-to-server request for one maid's mining settings, carrying only the maid's entity id.
 * encode and decode write and read that single int, and handle puts
 * ServerPacketHandler.onRequestSettings for the sender and the id on the server's work queue.
 */
package com.renlatro.maid_mining_mastery.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * 客户端→服务端：请求该女仆当前的挖矿配置，服务端校验后以 {@link SyncMiningSettingsS2C} 回复。
 */
public record RequestMiningSettingsC2S(int entityId) {
    public static void encode(RequestMiningSettingsC2S message, FriendlyByteBuf buffer) {
        // decode must read exactly what encode writes, in the same order, or the id arrives wrong.
        buffer.m_130130_(message.entityId);
    }

    public static RequestMiningSettingsC2S decode(FriendlyByteBuf buffer) {
        return new RequestMiningSettingsC2S(buffer.m_130242_());
    }

    public static void handle(RequestMiningSettingsC2S message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        // Without a sending player nothing is queued, and the message is still marked handled.
        if (sender != null) {
            context.enqueueWork(() -> ServerPacketHandler.onRequestSettings(sender, message.entityId));
        }
        context.setPacketHandled(true);
    }
}
