/*
 * Applies a server-sent mining-settings sync on the client. It stores the settings on the matching
 * maid in the loaded world, then pushes them into whichever mining config screen is open, so the
 * visible draft matches the server. The message is dropped when no world is loaded.
 */
package com.renlatro.maid_mining_mastery.mining.client;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.renlatro.maid_mining_mastery.MaidMiningMastery;
import com.renlatro.maid_mining_mastery.mining.MiningData;
import com.renlatro.maid_mining_mastery.network.SyncMiningSettingsS2C;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

/**
 * S2C payload 在客户端的实际处理逻辑。
 */
public final class ClientPacketHandler {

    private ClientPacketHandler() {}

    public static void onSyncMiningSettings(SyncMiningSettingsS2C message) {
        Minecraft minecraft = Minecraft.m_91087_();
        // With no loaded world there is no entity to update and no screen worth refreshing.
        if (minecraft.f_91073_ == null) {
            return;
        }

        MaidMiningMastery.LOGGER.debug("[MM] 收到配置同步 entityId={} 界面={}",
                message.entityId(), minecraft.f_91080_);

        Entity target = minecraft.f_91073_.m_6815_(message.entityId());
        if (target instanceof EntityMaid maid) {
            MiningData.set(maid, message.settings());
        }

        // The main screen is refreshed only when it was opened for the same entity id; the mode
        // sub-screen gets the settings without any id check.
        if (minecraft.f_91080_ instanceof MiningConfigScreen configScreen
                && configScreen.getEntityId() == message.entityId()) {
            configScreen.applySettings(message.settings());
        } else if (minecraft.f_91080_ instanceof MiningModeConfigScreen modeScreen) {
            // 已停留在二级页时，同样补一份最新配置
            modeScreen.applySettings(message.settings());
        }
    }
}
