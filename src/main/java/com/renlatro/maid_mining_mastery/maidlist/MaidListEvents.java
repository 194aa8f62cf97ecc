/*
 * Drops MaidListService's rate-limit entries for a player when that player logs out, and all of
 * them when the server stops, so the entries do not outlive the session.
 */
package com.renlatro.maid_mining_mastery.maidlist;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 清理玩家下线时挂在其下的限流时间戳，防止 {@link MaidListService} 的内部表无限增长。
 * （服务停止时也清空。）
 */
@Mod.EventBusSubscriber(modid = "maid_mining_mastery")
public final class MaidListEvents {

    private MaidListEvents() {}

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // The cast supplies the UUID that is passed to clearRateLimits.
        if (event.getEntity() instanceof ServerPlayer player) {
            MaidListService.clearRateLimits(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        MaidListService.clearRateLimits();
    }
}
