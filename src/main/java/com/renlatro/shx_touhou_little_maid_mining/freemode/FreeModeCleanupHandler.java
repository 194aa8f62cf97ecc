/*
 * Runs every 100 server ticks, at the end of the tick, and checks each UUID that still holds a
 * free-mode chunk ticket. A maid found in some level keeps its ticket only while its free-mode
 * flag is on. A UUID that no level holds has its ticket released through
 * FreeModeChunkManager.forceUnload.
 */
package com.renlatro.shx_touhou_little_maid_mining.freemode;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 自由模式强加载的定期清理（每 100 tick）：
 * <ul>
 *   <li>女仆仍在场景但已关闭自由模式：解除其强加载</li>
 *   <li>女仆已不在任何 level 中：在所有 level 中尝试解除其强加载</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "shx_touhou_little_maid_mining")
public class FreeModeCleanupHandler {

    private static final int CHECK_INTERVAL = 100;  // 5 秒

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = event.getServer();
        // Runs only when m_129921_ is a multiple of 100; for example, 200 runs and 250 skips.
        if (server.m_129921_() % CHECK_INTERVAL != 0) return;

        for (UUID uuid : FreeModeChunkManager.getLoadedUuids()) {
            boolean found = false;
            for (ServerLevel level : server.m_129785_()) {
                Entity e = level.m_8791_(uuid);
                if (e instanceof EntityMaid maid) {
                    found = true;
                    if (!MaidFreeModeData.isOn(maid)) {
                        FreeModeChunkManager.forceUnload(uuid, level);
                    }
                    break;
                }
            }
            // The first forceUnload call releases the recorded chunk and clears the entry, so the
            // calls for the remaining levels find nothing to release.
            if (!found) {
                // 孤儿 ticket — 扫所有 level 强制释放
                for (ServerLevel level : server.m_129785_()) {
                    FreeModeChunkManager.forceUnload(uuid, level);
                }
            }
        }
    }
}
