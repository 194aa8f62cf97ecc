/*
 * Carries a client's request to recall one maid, teleport to it, or open its inventory, naming the
 * maid by UUID. encode and decode handle the UUID and then the enum, in the same order. handle
 * runs on the server thread: it finds the maid across all loaded levels and drops the request
 * unless the maid is alive and owned by the sender. It then acts according to whether the maid is
 * in the sender's level, and SimpleTeleporter is used only when the sender must change dimension.
 */
package com.renlatro.shx_touhou_little_maid_mining.maidlist;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;

import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.network.NetworkEvent;

public class MaidActionC2S {

    private final UUID targetUuid;
    private final Action action;

    public enum Action {
        RECALL,
        TELEPORT,
        OPEN_BAG
    }

    public MaidActionC2S(UUID targetUuid, Action action) {
        this.targetUuid = targetUuid;
        this.action = action;
    }

    public static void encode(MaidActionC2S msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.targetUuid);
        buf.m_130068_(msg.action);
    }

    public static MaidActionC2S decode(FriendlyByteBuf buf) {
        return new MaidActionC2S(buf.m_130259_(), buf.m_130066_(Action.class));
    }

    public static void handle(MaidActionC2S msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            MinecraftServer server = player.m_20194_();
            if (server == null) return;

            // 跨维度遍历找到目标女仆
            EntityMaid maid = null;
            ServerLevel maidLevel = null;
            for (ServerLevel level : server.m_129785_()) {
                // Scans every entity in each level. The inner break ends the scan of one level and
                // the outer check stops the search, so the first UUID match wins.
                for (Entity e : level.m_142646_().m_142273_()) {
                    if (e instanceof EntityMaid m && m.m_20148_().equals(msg.targetUuid)) {
                        maid = m;
                        maidLevel = level;
                        break;
                    }
                }
                if (maid != null) break;
            }

            if (maid == null || !maid.m_6084_()) return;

            // 校验归属：只允许主人操作
            if (maid.m_21805_() == null) return;
            if (!maid.m_21805_().equals(player.m_20148_())) return;

            ServerLevel playerLevel = player.m_284548_();
            // Compares level instances by reference, so this is true only when both share the same
            // ServerLevel object.
            boolean sameDim = maidLevel == playerLevel;

            switch (msg.action) {
                case RECALL -> {
                    if (!sameDim) {
                        // The translation key is built from the level id's namespace and path,
                        // e.g. minecraft:the_nether becomes dimension.minecraft.the_nether.
                        ResourceLocation dimId = maidLevel.m_46472_().m_135782_();
                        Component dimName = Component.m_237115_(
                                "dimension." + dimId.m_135827_() + "." + dimId.m_135815_()
                        );
                        player.m_213846_(Component.m_237110_(
                                "message.shx_touhou_little_maid_mining.recall_wrong_dim",
                                maid.m_7755_(), dimName.getString()));
                        return;
                    }
                    // The maid is moved to the sender's exact position, then given the idle task
                    // with home mode disabled.
                    maid.m_6021_(player.m_20185_(), player.m_20186_(), player.m_20189_());
                    maid.m_21573_().m_26573_();
                    maid.setTask(TaskManager.getIdleTask());
                    maid.setHomeModeEnable(false);
                    player.m_213846_(Component.m_237110_(
                            "message.shx_touhou_little_maid_mining.recall_success", maid.m_7755_()));
                }
                case TELEPORT -> {
                    if (!sameDim) {
                        // 跨维度传送玩家：使用 ITeleporter 处理维度迁移
                        Entity newPlayer = player.changeDimension(maidLevel, new SimpleTeleporter());
                        if (newPlayer instanceof ServerPlayer sp) {
                            sp.m_6021_(maid.m_20185_(), maid.m_20186_() + 1, maid.m_20189_());
                        }
                    } else {
                        player.m_6021_(maid.m_20185_(), maid.m_20186_() + 1, maid.m_20189_());
                    }
                }
                case OPEN_BAG -> {
                    // Opening the maid GUI is skipped silently across dimensions, with no message
                    // to the player.
                    if (!sameDim) return; // 跨维度不打开背包
                    maid.openMaidGui(player);
                }
            }
        });
        // The packet is marked handled right away, before the queued work has run.
        context.setPacketHandled(true);
    }

    /**
     * 用于跨维度传送玩家的简单传送器，不生成传送门
     */
    private static class SimpleTeleporter implements ITeleporter {
        @Override
        public Entity placeEntity(Entity entity, ServerLevel currentWorld, ServerLevel destWorld, float yaw, Function<Boolean, Entity> repositionEntity) {
            return repositionEntity.apply(false);
        }
    }
}
