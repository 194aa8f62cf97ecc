/*
 * Client-to-server request for a new maid list, with no data on the wire: encode writes nothing
 * and decode returns a fresh instance. On the server, handle puts MaidListService.onRequest for
 * the sending player on the main thread's work queue instead of running it on the network thread.
 */
package com.renlatro.maid_mining_mastery.maidlist;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * 客户端 → 服务器，请求刷新女仆列表。无负载。
 */
public class RequestMaidListC2S {

    public static void encode(RequestMaidListC2S msg, FriendlyByteBuf buf) {
        // 无额外数据
    }

    public static RequestMaidListC2S decode(FriendlyByteBuf buf) {
        return new RequestMaidListC2S();
    }

    public static void handle(RequestMaidListC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer sender = context.getSender();
        // A message without a sending player is dropped, but it is still marked handled just
        // below.
        if (sender != null) {
            context.enqueueWork(() -> MaidListService.onRequest(sender));
        }
        context.setPacketHandled(true);
    }
}
