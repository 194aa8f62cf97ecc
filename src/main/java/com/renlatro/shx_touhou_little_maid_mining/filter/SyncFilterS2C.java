/*
 * Server-to-client reply carrying a maid's filter mode and item list. The client handler stores
 * the data in FilterClientCache. When a FilterConfigScreen for the same maid is open, the handler
 * also pushes the data into that screen, so it refreshes without being reopened.
 */
package com.renlatro.shx_touhou_little_maid_mining.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncFilterS2C {

    private final UUID maidUuid;
    private final FilterMode mode;
    private final List<String> items;

    public SyncFilterS2C(UUID maidUuid, FilterMode mode, List<String> items) {
        this.maidUuid = maidUuid;
        this.mode = mode;
        this.items = items;
    }

    /**
     * The wire order is UUID, mode, item count, then each string; decode must read in this same
     * order, and UpdateFilterC2S uses the identical layout.
     */
    public static void encode(SyncFilterS2C msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.maidUuid);
        buf.m_130068_(msg.mode);
        buf.m_130130_(msg.items.size());
        for (String s : msg.items) {
            buf.m_130070_(s);
        }
    }

    public static SyncFilterS2C decode(FriendlyByteBuf buf) {
        UUID uuid = buf.m_130259_();
        FilterMode mode = buf.m_130066_(FilterMode.class);
        int size = buf.m_130242_();
        // A count of zero decodes to an empty list, not null.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(buf.m_130277_());
        }
        return new SyncFilterS2C(uuid, mode, list);
    }

    public static void handle(SyncFilterS2C msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            FilterClientCache.set(msg.maidUuid, msg.mode, msg.items);
            if (Minecraft.m_91087_().f_91080_ instanceof FilterConfigScreen screen) {
                // A screen open for a different maid is left unchanged, but the cache entry for
                // this maid is still updated.
                if (screen.getMaidUuid().equals(msg.maidUuid)) {
                    screen.applyData(msg.mode, msg.items);
                }
            }
        });
        context.setPacketHandled(true);
    }
}
