/*
 * Shows occasional speech bubbles above a maid at mining events. Each handler checks the config
 * flag and may roll a random chance before picking a translation key with a random line index.
 * speak enforces a per-maid cooldown by world game time, removes that maid's previous bubble and
 * adds the new one. Cooldown and bubble-id state sit in static maps keyed by UUID, shared by all
 * maids until clearAll.
 */
package com.renlatro.maid_mining_mastery.mining;

import com.github.tartaricacid.touhoulittlemaid.entity.chatbubble.ChatBubbleDataCollection;
import com.github.tartaricacid.touhoulittlemaid.entity.chatbubble.ChatBubbleManager;
import com.github.tartaricacid.touhoulittlemaid.entity.chatbubble.implement.TextChatBubbleData;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.renlatro.maid_mining_mastery.config.MaidMiningConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.Tags;

/**
 * 女仆头顶聊天气泡（TLM 原版气泡）：开始、挖到矿、闲着、放弃时偶尔冒泡，
 * 让玩家看出女仆在想啥。有冷却、带随机门禁，不刷屏。由配置 {@code CHATTER_ENABLED} 开关。
 */
public final class MiningChatter {

    /** 两条气泡之间的最小间隔（游戏刻，30 秒）。 */
    private static final int COOLDOWN = 30 * 20;

    /**
     * Game time of each maid's last bubble. A missing entry lets the first bubble through
     * regardless of cooldown.
     */
    private static final Map<UUID, Long> LAST_SPOKEN = new HashMap<>();
    /** 每个女仆上一条气泡的 id —— 新气泡来前删掉旧的，避免堆叠。 */
    private static final Map<UUID, Long> BUBBLE_IDS = new HashMap<>();

    private static final String START = "chat.maid_mining_mastery.bubble.start";
    /**
     * These counts bound the random index, so keys run from .0 to .count-1 and must match the
     * translation entries.
     */
    private static final int TREASURE_LINES = 4;
    private static final int RARE_LINES = 2;
    private static final int BORED_LINES = 3;
    private static final int STUCK_LINES = 2;

    private MiningChatter() {
    }

    /** 开始挖矿时说一句。 */
    public static void onStart(EntityMaid maid) {
        if (!enabled()) {
            return;
        }
        // The start line has no random gate; only the config flag and the cooldown can block it.
        speak(maid, Component.m_237115_(START), COOLDOWN);
    }

    /** 挖到矿时：稀有矿冒 rare 气泡、其他矿冒 treasure 气泡，各带随机门禁。 */
    public static void onOreMined(EntityMaid maid, BlockState state) {
        if (!enabled() || !isOre(state)) {
            return;
        }
        // An ore is rare if it is in either of the two block tags or is the specific block that
        // isOre also accepts.
        boolean rare = state.m_204336_(BlockTags.f_144259_)
            || state.m_204336_(BlockTags.f_144263_)
            || state.m_60713_(Blocks.f_50722_);
        // A rare ore speaks when the random float is below 0.65, about 65% of calls before
        // cooldown, and any other ore about 22%.
        float chance = rare ? 0.65F : 0.22F;
        String group = rare ? "rare" : "treasure";
        int lines = rare ? RARE_LINES : TREASURE_LINES;
        if (maid.m_217043_().m_188501_() >= chance) {
            return;
        }
        speak(maid, Component.m_237115_(
            "chat.maid_mining_mastery.bubble." + group + "."
                + maid.m_217043_().m_188503_(lines)), COOLDOWN);
    }

    /** 闲着没活干时偶尔抱怨一句（冷却加倍）。 */
    public static void onIdle(EntityMaid maid) {
        if (!enabled()) {
            return;
        }
        // Only a 15% chance, and speak then requires 1200 ticks since this maid's last bubble of
        // any kind, not just since its last idle line.
        if (maid.m_217043_().m_188501_() >= 0.15F) {
            return;
        }
        speak(maid, Component.m_237115_(
            "chat.maid_mining_mastery.bubble.bored."
                + maid.m_217043_().m_188503_(BORED_LINES)), COOLDOWN * 2);
    }

    /** 放弃目标时偶尔说一句。 */
    public static void onGiveUp(EntityMaid maid) {
        if (!enabled()) {
            return;
        }
        if (maid.m_217043_().m_188501_() >= 0.3F) {
            return;
        }
        speak(maid, Component.m_237115_(
            "chat.maid_mining_mastery.bubble.stuck."
                + maid.m_217043_().m_188503_(STUCK_LINES)), COOLDOWN);
    }

    /** 清空冷却与气泡 id。 */
    public static void clearAll() {
        LAST_SPOKEN.clear();
        BUBBLE_IDS.clear();
    }

    private static boolean enabled() {
        // isLoaded is checked first so the option's value is not read before the config is loaded.
        return MaidMiningConfig.SPEC.isLoaded() && MaidMiningConfig.CHATTER_ENABLED.get();
    }

    private static boolean isOre(BlockState state) {
        // The extra block is accepted even when it is not in the ores tag, and onOreMined always
        // treats it as rare.
        return state.m_204336_(Tags.Blocks.ORES) || state.m_60713_(Blocks.f_50722_);
    }

    private static void speak(EntityMaid maid, Component text, int cooldown) {
        // The cooldown is measured in world game time. The cooldown argument is the gap required
        // since this maid's previous bubble of any type.
        long now = maid.m_9236_().m_46467_();
        UUID uuid = maid.m_20148_();
        Long last = LAST_SPOKEN.get(uuid);
        if (last != null && now - last < cooldown) {
            return;
        }
        // The timestamp is updated here, before the bubble is created, once the cooldown has
        // passed.
        LAST_SPOKEN.put(uuid, now);
        ChatBubbleManager manager = maid.getChatBubbleManager();
        Long oldId = BUBBLE_IDS.get(uuid);
        // The old bubble is only removed if it is still in the collection, since it may already be
        // gone.
        if (oldId != null) {
            ChatBubbleDataCollection collection = manager.getChatBubbleDataCollection();
            if (collection.containsKey(oldId)) {
                collection.remove(oldId);
            }
        }
        long id = manager.addChatBubble(TextChatBubbleData.type2(text));
        // The new id is stored so the next speak for this maid can remove this bubble first.
        BUBBLE_IDS.put(uuid, id);
    }
}
