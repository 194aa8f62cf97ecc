/*
 * Client-to-server message that flips free mode for one maid. The handler searches only the
 * entities of the ServerLevel returned by the sender's m_284548_. The maid must pass m_6084_ and
 * have an m_21805_ equal to the sender's m_20148_; then the stored flag is inverted. Turning free
 * mode on also enables home mode, because MaidFreeModeHandler turns free mode back off for any
 * maid whose home mode is disabled.
 */
package com.renlatro.shx_touhou_little_maid_mining.freemode;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class ToggleFreeModeC2S {

    private final UUID maidUuid;

    public ToggleFreeModeC2S(UUID maidUuid) {
        this.maidUuid = maidUuid;
    }

    public static void encode(ToggleFreeModeC2S msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.maidUuid);
    }

    public static ToggleFreeModeC2S decode(FriendlyByteBuf buf) {
        return new ToggleFreeModeC2S(buf.m_130259_());
    }

    public static void handle(ToggleFreeModeC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            ServerLevel level = player.m_284548_();
            EntityMaid maid = null;
            // Unlike RequestFilterC2S.findMaid, this scans a single level, so a maid in any other
            // level is not found and nothing is toggled.
            for (Entity e : level.m_142646_().m_142273_()) {
                if (e instanceof EntityMaid m && m.m_20148_().equals(msg.maidUuid)) {
                    maid = m;
                    break;
                }
            }
            if (maid == null || !maid.m_6084_()) return;
            if (maid.m_21805_() == null || !maid.m_21805_().equals(player.m_20148_())) return;

            boolean newState = !MaidFreeModeData.isOn(maid);
            MaidFreeModeData.setOn(maid, newState);

            if (newState) {
                // 开启：启用 home mode，以当前位置为家，并加载所在区块。
                maid.setHomeModeEnable(true);
                maid.m_21446_(maid.m_20183_(), 16);
                FreeModeChunkManager.loadFor(maid);
            } else {
                // 关闭：关闭 home mode 并立即解除区块加载。
                maid.setHomeModeEnable(false);
                FreeModeChunkManager.unloadFor(maid);
            }
        });
        context.setPacketHandled(true);
    }
}
