/*
 * Carries one per-maid request from client to server. encode writes the maid UUID and then the
 * action, decode reads them back in that same order, and handle passes the pair to
 * MaidListService.onAction on the server thread.
 */
package com.renlatro.maid_mining_mastery.maidlist;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * 客户端 → 服务端：对一个女仆的单项操作（召回 / 传送 / 打开 / 切换自由模式）。
 */
public record MaidActionC2S(UUID maidUuid, Action action) {

    public enum Action {
        RECALL,
        TELEPORT,
        OPEN,
        /**
         * 切换“自由模式”：以女仆当前位置为其工作范围中心。
         */
        TOGGLE_FREE
    }

    /**
     * The field order here must match decode; swapping the two writes would misread every packet.
     */
    public static void encode(MaidActionC2S msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.maidUuid);
        buf.m_130068_(msg.action);
    }

    public static MaidActionC2S decode(FriendlyByteBuf buf) {
        return new MaidActionC2S(buf.m_130259_(), buf.m_130066_(Action.class));
    }

    public static void handle(MaidActionC2S msg, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // enqueueWork defers the body to the main server thread, so onAction runs there rather
        // than on the network thread.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // 发送方已下线 → sender 为 null，直接放弃
            if (player != null) {
                MaidListService.onAction(player, msg.maidUuid, msg.action);
            }
        });
        // The packet is marked handled at once, before the queued work has run.
        context.setPacketHandled(true);
    }
}
