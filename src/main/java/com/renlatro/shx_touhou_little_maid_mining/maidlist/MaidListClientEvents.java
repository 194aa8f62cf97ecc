/*
 * Listens for key input on the client. When no screen is open, each press consumed from the maid
 * list key opens a fresh MaidListScreen and sends a list request to the server. The screen reads
 * the cache, and the server's reply fills that cache.
 */
package com.renlatro.shx_touhou_little_maid_mining.maidlist;

import com.renlatro.shx_touhou_little_maid_mining.network.ModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shx_touhou_little_maid_mining", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class MaidListClientEvents {

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        if (Minecraft.m_91087_().f_91080_ != null) return; // 如果已经有屏幕，则不再打开
        while (MaidListKeyBindings.OPEN_LIST.m_90859_()) {
            Minecraft.m_91087_().m_91152_(new MaidListScreen());
            ModNetwork.CHANNEL.sendToServer(new RequestMaidListC2S());
        }
    }
}
