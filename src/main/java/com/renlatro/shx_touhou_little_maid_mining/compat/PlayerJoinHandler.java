/*
 * Sends a player who logs in two chat lines: a green mod tag, then the translatable welcome
 * message under the mod's key. The class annotation registers the static handler on the FORGE
 * event bus. The handler returns early when the player's level reports m_5776_(), so the lines are
 * only sent from the side where that check is false.
 */
package com.renlatro.shx_touhou_little_maid_mining.compat;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shx_touhou_little_maid_mining", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PlayerJoinHandler {

    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();

        if (player.m_9236_().m_5776_()) {
            return;
        }

        // The tag goes out before the welcome line so that it reads as a prefix in chat.
        player.m_213846_(Component.m_237113_("[Maid's Mining Mastery]").m_130940_(ChatFormatting.GREEN));

        player.m_213846_(Component.m_237115_("message.shx_touhou_little_maid_mining.welcome"));
    }
}
