// Stand-in for Forge's NetworkHooks (host stub, not the real Forge code).
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkHooks {
    private static final Logger LOGGER = LoggerFactory.getLogger(NetworkHooks.class);
    private static int containerCounter;

    /**
     * Server side: builds the menu with the provider and makes it the player's open menu, then writes the
     * extra data. Client side (this JVM's client): builds the client menu from the menu type's factory with
     * that data and opens the screen MenuScreens has registered for the type.
     */
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        containerCounter = containerCounter % 100 + 1;
        int windowId = containerCounter;
        AbstractContainerMenu menu = containerSupplier.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        player.f_36096_ = menu;

        Component title = containerSupplier.m_5446_();
        MenuType<?> type = menu.m_6772_();
        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        if (FMLEnvironment.dist != Dist.CLIENT || client == null) {
            return;
        }
        if (!MenuScreens.hasScreen(type)) {
            LOGGER.warn("Failed to create screen for menu type: {}", type);
            return;
        }
        AbstractContainerMenu clientMenu = type.getConstructor() instanceof IContainerFactory<?> factory
                ? factory.create(windowId, client.m_150109_(), extraData)
                : type.m_39985_(windowId, client.m_150109_());
        client.f_36096_ = clientMenu;
        MenuScreens.open(type, clientMenu, client.m_150109_(), title);
    }
}
