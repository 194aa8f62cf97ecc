/*
 * Client-only mod-bus listener that connects this mod's two menu types to the screens that draw
 * them and registers the key mapping that opens the maid list. Forge calls both handlers during
 * client startup, so the menu types and the key binding must already exist by then.
 */
package com.renlatro.shx_touhou_little_maid_mining.client;

import com.renlatro.shx_touhou_little_maid_mining.filter.FilterConfigScreen;
import com.renlatro.shx_touhou_little_maid_mining.maidlist.MaidListKeyBindings;
import com.renlatro.shx_touhou_little_maid_mining.registry.ModMenuTypes;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "shx_touhou_little_maid_mining", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the body later on the main client thread, since the setup event can be
        // handled off-thread. Each registration maps a menu type to a factory that builds its
        // screen from the menu, the player inventory and the title.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(ModMenuTypes.MINING_CONFIG.get(),
                (container, inv, title) -> new MiningConfigScreen(container, inv, title));
            MenuScreens.m_96206_(ModMenuTypes.FILTER_CONFIG.get(),
                (container, inv, title) -> new FilterConfigScreen(container, inv, title));
        });
    }

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        event.register(MaidListKeyBindings.OPEN_LIST);
    }
}
