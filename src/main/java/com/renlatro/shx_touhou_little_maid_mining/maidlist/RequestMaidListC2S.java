/*
 * Answers a client's empty request with the list of maids the sender owns. On the server thread it
 * walks every entity in every loaded level and keeps the alive maids whose owner UUID equals the
 * sender's. The result goes back as a SyncMaidListS2C to that player only, ordered by level and
 * then by entity order.
 */
package com.renlatro.shx_touhou_little_maid_mining.maidlist;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.renlatro.shx_touhou_little_maid_mining.freemode.MaidFreeModeData;
import com.renlatro.shx_touhou_little_maid_mining.network.ModNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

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
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            MinecraftServer server = player.m_20194_();
            if (server == null) return;

            List<MaidEntry> result = new ArrayList<>();

            // 遍历所有维度，找出属于该玩家的女仆
            for (ServerLevel level : server.m_129785_()) {
                for (Entity e : level.m_142646_().m_142273_()) {
                    if (e instanceof EntityMaid maid) {
                        // Maids without an owner are skipped by the null check before equals is
                        // called.
                        if (maid.m_6084_() && maid.m_21805_() != null
                                && maid.m_21805_().equals(player.m_20148_())) {
                            // Each entry carries the UUID used by later MaidActionC2S requests,
                            // the display name flattened to a plain string, and the free-mode flag
                            // from MaidFreeModeData.
                            result.add(new MaidEntry(
                                    maid.m_20148_(),
                                    maid.m_7755_().getString(),
                                    MaidFreeModeData.isOn(maid)
                            ));
                        }
                    }
                }
            }

            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SyncMaidListS2C(result));
        });
        context.setPacketHandled(true);
    }
}
