/*
 * Declares the client key mapping that opens the maid list, bound to G by default in this mod's
 * category, and registers it on the mod event bus during RegisterKeyMappingsEvent.
 * MaidListClientEvents polls the same static OPEN_LIST for presses.
 */
package com.renlatro.maid_mining_mastery.maidlist;

import com.mojang.blaze3d.platform.InputConstants;
import com.renlatro.maid_mining_mastery.MaidMiningMastery;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * 女仆列表快捷键客户端注册。默认按 <b>G</b>。
 * 玩家可在「控制」界面重绑。分类归本 mod，方便在按键设置里归组。
 */
@Mod.EventBusSubscriber(modid = "maid_mining_mastery", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class MaidListKey {

    /** 打开女仆列表。{@link KeyConflictContext#IN_GAME}：仅在游戏画面生效，不与聊天/容器等冲突。*/
    public static final KeyMapping OPEN_LIST = new KeyMapping(
            "key.maid_mining_mastery.maid_list",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            "key.categories.maid_mining_mastery"
    );

    private MaidListKey() {}

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        // Registering here is what makes the mapping appear in the controls screen and lets it be
        // rebound; unregistered mappings report no presses.
        event.register(OPEN_LIST);
        MaidMiningMastery.LOGGER.debug("[MM] 已注册女仆列表按键（G）");
    }
}
