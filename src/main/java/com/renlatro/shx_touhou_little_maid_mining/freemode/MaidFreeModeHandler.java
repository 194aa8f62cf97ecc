/*
 * Acts on each maid tick for maids whose free-mode flag is on. It turns free mode off as soon as
 * it finds home mode disabled.
 */
package com.renlatro.shx_touhou_little_maid_mining.freemode;

import com.github.tartaricacid.touhoulittlemaid.api.event.MaidTickEvent;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.SchedulePos;

import net.minecraft.core.BlockPos;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 自由模式每 40 tick 将 SchedulePos 重设为女仆当前位置并维持强加载，
 * 使女仆不再返回原位置，而是在新位置继续工作。
 */
@Mod.EventBusSubscriber(modid = "shx_touhou_little_maid_mining")
public class MaidFreeModeHandler {

    private static final int MOVE_INTERVAL = 40;

    @SubscribeEvent
    public static void onMaidTick(MaidTickEvent event) {
        EntityMaid maid = event.getMaid();
        if (maid == null || maid.m_9236_().m_5776_()) return;
        if (!MaidFreeModeData.isOn(maid)) return;

        if (maid.isHomeModeEnable()) {
            // Continues only on ticks where f_19797_ is a multiple of 40; for example, 80
            // continues and 81 returns. loadFor then changes the ticket only if the chunk or the
            // level differs from the recorded one.
            if (maid.f_19797_ % MOVE_INTERVAL != 0) return;
            BlockPos now = maid.m_20183_();
            SchedulePos pos = maid.getSchedulePos();
            pos.setWorkPos(now);
            pos.setIdlePos(now);
            pos.setSleepPos(now);
            FreeModeChunkManager.loadFor(maid);   // 保持新位置强加载
        } else {
            // home mode 已被关闭时，同步关闭自由模式并解除强加载
            MaidFreeModeData.setOn(maid, false);
            // This branch is not limited to the 40-tick cadence, so the ticket is released on the
            // first tick that finds home mode off.
            FreeModeChunkManager.unloadFor(maid);
        }
    }
}
