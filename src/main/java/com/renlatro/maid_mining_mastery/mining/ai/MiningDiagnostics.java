/*
 * Logs maids that have the mining task selected while none of their running brain behaviours is a
 * MiningBehavior. A server-tick handler counts end-phase ticks and, on every 100th, walks every
 * entity of every level the server returns. For each such maid it writes one info line with her
 * activity, schedule, state flags and position. LAST_LOG holds the time of each maid's last line,
 * limiting each maid to one line per 200 ticks.
 */
package com.renlatro.maid_mining_mastery.mining.ai;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.renlatro.maid_mining_mastery.MaidMiningMastery;
import com.renlatro.maid_mining_mastery.mining.TaskMaidMining;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * 诊断：找出「有挖矿任务却不挖」的女仆，把她当下的活动、日程、各状态标志
 * （guiOpening/睡眠/坐姿/骑乘/可移动/限制中心）和位置打出来。
 * 每约 5 秒扫一次在场女仆，同一女仆冷却 10 秒只打一条。
 */
@Mod.EventBusSubscriber(modid = "maid_mining_mastery")
public final class MiningDiagnostics {
    /**
     * One counter serves every level, because a single handler scans them all.
     */
    private static long tickCounter;
    /**
     * Keyed by UUID, so the cooldown follows the maid itself rather than a per-session entity
     * number.
     */
    private static final Map<UUID, Long> LAST_LOG = new HashMap<>();

    private MiningDiagnostics() {
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The server tick event fires in both START and END phases; keeping only END counts each
        // tick once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        tickCounter++;
        // 100 ticks is about 5 seconds at the standard 20 ticks per second.
        if (tickCounter % 100 != 0) {
            return;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }
        for (ServerLevel world : server.m_129785_()) {
            for (Entity entity : world.m_8583_()) {
                if (!(entity instanceof EntityMaid maid) || !(maid.getTask() instanceof TaskMaidMining)) {
                    continue;
                }
                // If any running behavior is the mining one, there is nothing to report.
                boolean running = maid.m_6274_().m_21956_().stream()
                        .anyMatch(behavior -> behavior instanceof MiningBehavior);
                if (running) {
                    continue;
                }
                long now = world.m_46467_();
                Long last = LAST_LOG.get(maid.m_20148_());
                // Both times come from the maid's own level, so the 200-tick cooldown is measured
                // on that level's clock.
                if (last != null && now - last < 200) {
                    continue;
                }
                LAST_LOG.put(maid.m_20148_(), now);
                MaidMiningMastery.LOGGER.info(
                        "[MM] 女仆 {} 有挖矿任务但挖矿行为没在运行：活动={} 日程={} guiOpening={} 睡眠={} 坐姿={} 骑乘={} 可移动={} 限制中心={} 位置={}",
                        maid.m_19879_(), maid.m_6274_().m_147340_(), maid.getSchedule(),
                        maid.guiOpening, maid.m_5803_(), maid.isMaidInSittingPose(), maid.m_20159_(),
                        maid.canBrainMoving(), maid.m_21536_() ? maid.m_21534_() : "无", maid.m_20183_());
            }
        }
    }
}
