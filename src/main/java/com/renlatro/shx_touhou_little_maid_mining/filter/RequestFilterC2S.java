/*
 * Client-to-server request for one maid's filter settings, carrying only the maid's UUID. On the
 * server thread the handler looks up the maid in every level. It accepts the request only when the
 * maid's m_21805_ value is non-null and equals the sender's m_20148_. It then reads the stored
 * mode and that mode's list from MaidFilterData and replies with a SyncFilterS2C sent to that
 * player alone.
 */
package com.renlatro.shx_touhou_little_maid_mining.filter;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.renlatro.shx_touhou_little_maid_mining.network.ModNetwork;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class RequestFilterC2S {

    private final UUID maidUuid;

    public RequestFilterC2S(UUID maidUuid) {
        this.maidUuid = maidUuid;
    }

    public static void encode(RequestFilterC2S msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.maidUuid);
    }

    public static RequestFilterC2S decode(FriendlyByteBuf buf) {
        return new RequestFilterC2S(buf.m_130259_());
    }

    public static void handle(RequestFilterC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            // When no level holds a matching maid, the handler returns and the client gets no
            // reply.
            EntityMaid maid = findMaid(player, msg.maidUuid);
            if (maid == null) return;
            if (maid.m_21805_() == null || !maid.m_21805_().equals(player.m_20148_())) return;
            FilterMode mode = MaidFilterData.getMode(maid);
            List<String> items = MaidFilterData.getList(maid, mode);
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SyncFilterS2C(msg.maidUuid, mode, items));
        });
        context.setPacketHandled(true);
    }

    /**
     * Walks the server's levels in order and returns the first entity with this UUID that is an
     * EntityMaid. Returns null when the player has no server or when no level has a matching maid.
     * UpdateFilterC2S reuses this lookup.
     */
    static EntityMaid findMaid(ServerPlayer player, UUID uuid) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return null;
        for (ServerLevel level : server.m_129785_()) {
            Entity e = level.m_8791_(uuid);
            if (e instanceof EntityMaid m) return m;
        }
        return null;
    }
}
