/*
 * Server-side logic for the mining settings packets: onUpdateSettings stores a sanitized copy of
 * what the client sent and echoes it back, while onRequestSettings only sends the stored settings.
 * Both first resolve the entity id in the player's level and pass it through canEdit, dropping the
 * request with only a debug log if either step fails.
 */
package com.renlatro.maid_mining_mastery.network;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.renlatro.maid_mining_mastery.MaidMiningMastery;
import com.renlatro.maid_mining_mastery.mining.MiningData;
import com.renlatro.maid_mining_mastery.mining.MiningSettings;
import com.renlatro.maid_mining_mastery.mining.OreRule;
import com.renlatro.maid_mining_mastery.mining.OreRules;
import com.renlatro.maid_mining_mastery.mining.TaskMaidMining;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * 所有客户端→服务端包的服务端侧业务逻辑。
 * 每个处理器都严格校验：该女仆必须存在、由发送者拥有，并且在交互距离内。
 */
public final class ServerPacketHandler {
    /**
     * Compared against a squared distance, so 64 is the square of 8: a maid 8 blocks away passes,
     * while one 9 blocks away (81) is refused.
     */
    private static final double MAX_ACTION_DISTANCE_SQ = 64.0D; // 8 格

    private ServerPacketHandler() {
    }

    public static void onUpdateSettings(ServerPlayer player, int entityId, MiningSettings incoming) {
        MaidMiningMastery.LOGGER.debug("[MM] 收到保存请求 entityId={} 玩家={}", entityId, player.m_36316_().getName());
        EntityMaid maid = resolveMaid(player, entityId);
        if (maid == null || !canEdit(player, maid)) {
            MaidMiningMastery.LOGGER.debug("[MM] 保存请求被拒绝：女仆不存在或无权修改 entityId={}", entityId);
            return;
        }

        MiningSettings sanitized = sanitize(incoming);
        // Stored before the echo, so the client receives exactly the value the maid now holds.
        MiningData.set(maid, sanitized);

        // 把净化后的权威配置回显给发送者，让其界面与实际存储状态保持一致。
        NetworkHandler.sendToPlayer(player, new SyncMiningSettingsS2C(entityId, sanitized));
        MaidMiningMastery.LOGGER.debug("[{}] 女仆 {} 的挖矿配置已更新：{}", MaidMiningMastery.MODID, entityId, sanitized);
    }

    public static void onRequestSettings(ServerPlayer player, int entityId) {
        MaidMiningMastery.LOGGER.debug("[MM] 收到配置请求 entityId={} 玩家={}", entityId, player.m_36316_().getName());
        EntityMaid maid = resolveMaid(player, entityId);
        if (maid == null || !canEdit(player, maid)) {
            MaidMiningMastery.LOGGER.debug("[MM] 配置请求被拒绝：女仆不存在或无权修改 entityId={}", entityId);
            return;
        }
        // Replies with whatever MiningData.get returns for the maid; nothing is changed.
        NetworkHandler.sendToPlayer(player, new SyncMiningSettingsS2C(entityId, MiningData.get(maid)));
    }

    @Nullable
    private static EntityMaid resolveMaid(ServerPlayer player, int entityId) {
        // Null when the id is absent from the player's current level or names an entity that is
        // not an EntityMaid.
        return player.m_9236_().m_6815_(entityId) instanceof EntityMaid maid ? maid : null;
    }

    private static boolean canEdit(ServerPlayer player, EntityMaid maid) {
        // 只有女仆的主人可以修改
        if (!maid.m_21830_(player)) {
            return false;
        }

        // 距离检查：只能编辑/与自己身旁的女仆互动
        if (player.m_20280_(maid) > MAX_ACTION_DISTANCE_SQ) {
            return false;
        }

        // 仅允许针对当前正在执行挖矿任务的女仆进行交互。
        return maid.getTask() instanceof TaskMaidMining;
    }

    /** 强制执行服务端范围内的取值并丢弃非法条目。 */
    private static MiningSettings sanitize(MiningSettings incoming) {
        // The radius is bounded by MIN_RADIUS and MAX_RADIUS, and rules whose block id is not in
        // the Forge block registry are dropped before OreRules.normalize.
        int radius = Mth.m_14045_(incoming.radius(), MiningSettings.MIN_RADIUS, MiningSettings.MAX_RADIUS);
        List<OreRule> rules = OreRules.normalize(incoming.rules().stream()
                .filter(rule -> ForgeRegistries.BLOCKS.containsKey(rule.block()))
                .toList());
        // 规则为空时回退到默认规则，避免出现没有任何挖掘目标的配置。
        if (rules.isEmpty()) {
            rules = OreRules.DEFAULT_RULES;
        }
        // Only radius and rules are rewritten; the mode, the avoid, bridge and dig flags and both
        // points pass through unchanged.
        return new MiningSettings(incoming.mode(), radius, incoming.avoidLava(),
                incoming.avoidWater(), incoming.bridgeWhenNeeded(), incoming.digThrough(), rules,
                incoming.pointA(), incoming.pointB());
    }
}
