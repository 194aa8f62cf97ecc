/*
 * Client-to-server message that carries one entity id and asks the server to open the filter menu
 * for that maid. On receipt, the server checks that the entity is a maid and that its m_21805_()
 * value equals the sender's UUID. It then opens a FilterConfigContainer through
 * NetworkHooks.openScreen. The extra buffer written there holds the entity id and then the UUID,
 * which is the order FilterConfigContainer's buffer constructor reads.
 */
package com.renlatro.shx_touhou_little_maid_mining.filter;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

/**
 * 客户端 → 服务端：请求打开某只女仆的过滤配置 GUI。
 */
public class OpenFilterScreenC2S {

    private final int maidId;

    public OpenFilterScreenC2S(int maidId) {
        this.maidId = maidId;
    }

    public static void encode(OpenFilterScreenC2S msg, FriendlyByteBuf buf) {
        // decode reads this value back with m_130242_, so the writer and reader must stay paired.
        buf.m_130130_(msg.maidId);
    }

    public static OpenFilterScreenC2S decode(FriendlyByteBuf buf) {
        return new OpenFilterScreenC2S(buf.m_130242_());
    }

    public static void handle(OpenFilterScreenC2S msg, Supplier<NetworkEvent.Context> ctx) {
        var context = ctx.get();
        // The lookup and opening run inside enqueueWork rather than on the thread that received
        // the packet.
        context.enqueueWork(() -> {
            var player = context.getSender();
            // Nothing happens when the message has no sending player.
            if (player == null) return;
            var level = player.m_284548_();
            var entity = level.m_6815_(msg.maidId);
            if (!(entity instanceof EntityMaid maid)) return;
            // 权限：必须是女仆主人
            if (maid.m_21805_() == null || !maid.m_21805_().equals(player.m_20148_())) return;

            // Both values are captured in local variables so that the menu factory and the buffer
            // writer use the same id and UUID.
            int entityId = maid.m_19879_();
            UUID uuid = maid.m_20148_();
            NetworkHooks.openScreen(player, new MenuProvider() {
                @Override
                public Component m_5446_() {
                    return Component.m_237115_("gui.shx_touhou_little_maid_mining.filter");
                }

                @Override
                public AbstractContainerMenu m_7208_(
                        int windowId,
                        Inventory inventory,
                        Player p) {
                    // The factory passes the captured id and UUID directly, the same values the
                    // buffer writer sends.
                    return new FilterConfigContainer(windowId, inventory, entityId, uuid);
                }
            }, buf -> {
                buf.m_130130_(entityId);
                buf.m_130077_(uuid);
            });
        });
        // Marked handled right after queuing, whether or not the queued checks later pass.
        context.setPacketHandled(true);
    }
}
