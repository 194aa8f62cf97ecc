/*
 * Client-only hooks. The open-list key shows MaidListScreen when no screen is open, and the cache
 * is emptied on both log-out and log-in, so a list from an earlier server is never shown.
 */
package com.renlatro.maid_mining_mastery.maidlist;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 客户端：玩家登出/登入时清空缓存，防止旧服务器的女仆列表残留；按下 {@link MaidListKey#OPEN_LIST} 打开女仆列表。
 */
@Mod.EventBusSubscriber(modid = "maid_mining_mastery", value = Dist.CLIENT)
public final class MaidListClientEvents {

    private MaidListClientEvents() {}

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        // Returning here leaves queued presses unconsumed while any screen is open.
        if (Minecraft.m_91087_().f_91080_ != null) return; // 如果已经有屏幕，则不再打开
        // Each press opens a fresh screen, which asks the server for the list itself.
        while (MaidListKey.OPEN_LIST.m_90859_()) {
            Minecraft.m_91087_().m_91152_(new MaidListScreen());
        }
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        MaidListClientCache.clear();
    }

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // 登入时同样从空缓存开始
        MaidListClientCache.clear();
    }
}
