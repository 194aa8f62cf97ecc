/*
 * Server-to-client packet carrying an entity id and its mining settings; encode writes the id and
 * then the settings, decode reads them back in the same order, and handle passes the result to
 * ClientPacketHandler on the main thread.
 */
package com.renlatro.maid_mining_mastery.network;

import com.renlatro.maid_mining_mastery.mining.MiningSettings;
import com.renlatro.maid_mining_mastery.mining.client.ClientPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * 服务端→客户端：把该女仆的权威挖矿配置推送给其编辑者的界面，
 * 这样界面就会显示服务端实际持有的当前值。
 */
public record SyncMiningSettingsS2C(int entityId, MiningSettings settings) {
    public static void encode(SyncMiningSettingsS2C message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.entityId);
        buffer.m_130079_(MiningSettings.encode(message.settings));
    }

    public static SyncMiningSettingsS2C decode(FriendlyByteBuf buffer) {
        int entityId = buffer.m_130242_();
        MiningSettings settings = MiningSettings.decode(buffer.m_130260_());
        return new SyncMiningSettingsS2C(entityId, settings);
    }

    public static void handle(SyncMiningSettingsS2C message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // DistExecutor runs this only on Dist.CLIENT, so ClientPacketHandler is never invoked on a
        // dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> ClientPacketHandler.onSyncMiningSettings(message)));
        context.setPacketHandled(true);
    }
}
