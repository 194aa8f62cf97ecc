/*
 * Creates the mod's single SimpleChannel, registers every settings and maid-list packet on it, and
 * offers two send helpers: one from client to server and one to a single server player. init must
 * run before any packet is sent, and both sides must register the same packets in the same order,
 * because each packet's id is its position in that order.
 */
package com.renlatro.maid_mining_mastery.network;

import com.renlatro.maid_mining_mastery.maidlist.MaidActionC2S;
import com.renlatro.maid_mining_mastery.maidlist.RequestMaidListC2S;
import com.renlatro.maid_mining_mastery.maidlist.SyncMaidListS2C;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * 模组的网络通道及数据包注册。
 */
public final class NetworkHandler {
    /**
     * Client and server both accept only this exact version string, so a peer with any other value
     * is refused.
     */
    private static final String PROTOCOL_VERSION = "2";

    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder.named(new ResourceLocation("maid_mining_mastery", "main"))
            .networkProtocolVersion(() -> PROTOCOL_VERSION)
            .clientAcceptedVersions(PROTOCOL_VERSION::equals)
            .serverAcceptedVersions(PROTOCOL_VERSION::equals)
            .simpleChannel();

    /**
     * Incremented once per registration, giving ids 0 to 5 in the order below; reordering or
     * inserting a packet shifts the ids of every packet after it.
     */
    private static int nextMessageId = 0;

    private NetworkHandler() {
    }

    public static void init() {
        // Each packet names its encoder, decoder and handler, and consumerMainThread runs the
        // handler on the main game thread rather than the network thread; the direction limits
        // which side may receive it.
        CHANNEL.messageBuilder(UpdateMiningSettingsC2S.class, nextMessageId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(UpdateMiningSettingsC2S::encode)
                .decoder(UpdateMiningSettingsC2S::decode)
                .consumerMainThread(UpdateMiningSettingsC2S::handle)
                .add();
        CHANNEL.messageBuilder(RequestMiningSettingsC2S.class, nextMessageId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RequestMiningSettingsC2S::encode)
                .decoder(RequestMiningSettingsC2S::decode)
                .consumerMainThread(RequestMiningSettingsC2S::handle)
                .add();
        CHANNEL.messageBuilder(SyncMiningSettingsS2C.class, nextMessageId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncMiningSettingsS2C::encode)
                .decoder(SyncMiningSettingsS2C::decode)
                .consumerMainThread(SyncMiningSettingsS2C::handle)
                .add();
        CHANNEL.messageBuilder(RequestMaidListC2S.class, nextMessageId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RequestMaidListC2S::encode)
                .decoder(RequestMaidListC2S::decode)
                .consumerMainThread(RequestMaidListC2S::handle)
                .add();
        CHANNEL.messageBuilder(SyncMaidListS2C.class, nextMessageId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncMaidListS2C::encode)
                .decoder(SyncMaidListS2C::decode)
                .consumerMainThread(SyncMaidListS2C::handle)
                .add();
        CHANNEL.messageBuilder(MaidActionC2S.class, nextMessageId++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(MaidActionC2S::encode)
                .decoder(MaidActionC2S::decode)
                .consumerMainThread(MaidActionC2S::handle)
                .add();
    }

    /** 从客户端向已连接的服务端发送数据包。 */
    public static <MSG> void sendToServer(MSG message) {
        CHANNEL.sendToServer(message);
    }

    /**
     * Targets only the given player's connection through PacketDistributor.PLAYER.
     */
    public static <MSG> void sendToPlayer(ServerPlayer player, MSG message) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
