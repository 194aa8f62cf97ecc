/*
 * Binds the mining config menu type to MiningConfigScreen during client setup, so opening that
 * menu on the client shows this screen.
 */
package com.renlatro.maid_mining_mastery.mining.client;

import com.renlatro.maid_mining_mastery.MaidMiningMastery;
import com.renlatro.maid_mining_mastery.mining.menu.MiningConfigMenu;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * 仅客户端：注册挖矿配置界面。
 */
@Mod.EventBusSubscriber(modid = "maid_mining_mastery", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class MiningClientSetup {

    private MiningClientSetup() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Registration goes through enqueueWork so it runs on the main thread rather than inside
        // the parallel setup event.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(MiningConfigMenu.TYPE, MiningConfigScreen::new);
            MaidMiningMastery.LOGGER.debug("[MM] 已注册挖矿配置界面，菜单类型={}", MiningConfigMenu.TYPE);
        });
    }
}
