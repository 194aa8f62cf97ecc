/*
 * Connects free mode and chunk loading to game events. Each maid tick runs MaidFreeMode.tick and
 * then MaidChunkLoader.tick, a maid death releases its ticket, the end of each server tick
 * advances the janitor scan, and server stop forgets all ticket records.
 */
package com.renlatro.maid_mining_mastery.maidlist;

import com.github.tartaricacid.touhoulittlemaid.api.event.MaidTickEvent;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 自由模式的全局事件挂钩。
 * <ul>
 *   <li>{@link MaidTickEvent}：逐仆钩子，驱动自由模式维护与区块加载。</li>
 *   <li>{@link LivingDeathEvent}：女仆死亡释放区块加载，避免死亡实体滞留持票。</li>
 *   <li>{@link TickEvent.ServerTickEvent}：定期清理残留票据。</li>
 *   <li>{@link ServerStoppedEvent}：关服清空票据引用（票据随世界一起作废，无需逐个释放）。</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "maid_mining_mastery")
public final class MaidFreeModeEvents {

    private MaidFreeModeEvents() {}

    @SubscribeEvent
    public static void onMaidTick(MaidTickEvent event) {
        EntityMaid maid = event.getMaid();
        // Maid ticks for which m_5776_ is true are skipped, so neither the free-mode data nor
        // tickets are touched on that path.
        if (maid == null || maid.m_9236_().m_5776_()) {
            return;
        }
        // 自由模式维护：神龛开关兜底 + 滚动重设中心
        MaidFreeMode.tick(maid);
        // 区块加载：按「自由模式开」申请/释放票据
        MaidChunkLoader.tick(maid);
    }

    @SubscribeEvent
    public static void onMaidDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof EntityMaid maid && !maid.m_9236_().m_5776_()) {
            // Releasing on death frees the cap slot at once instead of waiting for three missed
            // janitor scans.
            MaidChunkLoader.release(maid);
        }
    }

    /** 每个服务器 tick 结束时推进兜底扫描，清理已无活体女仆的残留票据。 */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires in both phases; filtering to END advances the janitor counter once
        // per server tick.
        if (event.phase == TickEvent.Phase.END) {
            MaidChunkLoader.janitor();
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        MaidChunkLoader.forgetAll();
    }
}
