/*
 * Mod entry point that sets everything up when the mod loads. The item and menu registers go on
 * the mod event bus along with the creative-tab hook. Command registration and the server-stopped
 * cleanup go on the Forge game bus. MaidMiningConfig.SPEC is registered as the common config
 * before NetworkHandler.init runs.
 */
package com.renlatro.maid_mining_mastery;

import com.mojang.logging.LogUtils;
import com.renlatro.maid_mining_mastery.command.MiningDebugCommand;
import com.renlatro.maid_mining_mastery.config.MaidMiningConfig;
import com.renlatro.maid_mining_mastery.network.NetworkHandler;
import com.renlatro.maid_mining_mastery.registry.ModItems;
import com.renlatro.maid_mining_mastery.registry.ModMenus;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(MaidMiningMastery.MODID)
public class MaidMiningMastery {

    public static final String MODID = "maid_mining_mastery";
    public static final Logger LOGGER = LogUtils.getLogger();

    public MaidMiningMastery(FMLJavaModLoadingContext context) {
        IEventBus modBus = context.getModEventBus();

        // 注册本模组物品和菜单
        ModItems.ITEMS.register(modBus);
        ModMenus.MENU_TYPES.register(modBus);
        modBus.addListener(MaidMiningMastery::addCreative);

        // Command registration and the cleanup on server stop are game events, so they go on the
        // Forge bus and not the mod bus.
        MinecraftForge.EVENT_BUS.addListener(MiningDebugCommand::register);
        MinecraftForge.EVENT_BUS.addListener(MiningDebugCommand::onServerStopped);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, MaidMiningConfig.SPEC);
        NetworkHandler.init();

        LOGGER.info("[{}] 模组已加载", MODID);
    }

    /**
     * Adds the guide book only when the tab being built is the one checked here; every other tab
     * is left unchanged.
     */
    private static void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.m_246326_(ModItems.GUIDE_BOOK.get());
        }
    }
}
