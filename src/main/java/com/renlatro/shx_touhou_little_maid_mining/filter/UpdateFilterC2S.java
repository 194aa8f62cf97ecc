/*
 * Client-to-server message that replaces a maid's filter mode and the item list for that mode,
 * encoded in the same layout as SyncFilterS2C. The handler finds the maid with
 * RequestFilterC2S.findMaid and applies the same owner check. It then writes the mode and the list
 * into MaidFilterData. No reply is sent, so the client keeps whatever it already shows.
 */
package com.renlatro.shx_touhou_little_maid_mining.filter;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class UpdateFilterC2S {

    private final UUID maidUuid;
    private final FilterMode mode;
    private final List<String> items;

    public UpdateFilterC2S(UUID maidUuid, FilterMode mode, List<String> items) {
        this.maidUuid = maidUuid;
        this.mode = mode;
        this.items = items;
    }

    public static void encode(UpdateFilterC2S msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.maidUuid);
        buf.m_130068_(msg.mode);
        buf.m_130130_(msg.items.size());
        for (String s : msg.items) {
            buf.m_130070_(s);
        }
    }

    public static UpdateFilterC2S decode(FriendlyByteBuf buf) {
        UUID uuid = buf.m_130259_();
        FilterMode mode = buf.m_130066_(FilterMode.class);
        int size = buf.m_130242_();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(buf.m_130277_());
        }
        return new UpdateFilterC2S(uuid, mode, list);
    }

    public static void handle(UpdateFilterC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;
            EntityMaid maid = RequestFilterC2S.findMaid(player, msg.maidUuid);
            if (maid == null) return;
            // A request is dropped with no change when the maid's m_21805_ is null or when it
            // differs from the sender's m_20148_.
            if (maid.m_21805_() == null || !maid.m_21805_().equals(player.m_20148_())) return;
            MaidFilterData.setMode(maid, msg.mode);
            // The list is written under the mode carried in this message, which is the same mode
            // that was just set.
            MaidFilterData.setList(maid, msg.mode, msg.items);
        });
        context.setPacketHandled(true);
    }
}
