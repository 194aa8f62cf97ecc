/*
 * Sends per-maid debug lines to the owning player's chat when that maid's flag in persistent data
 * is on. send checks the flag, then that the owner is a server player, then a per-UUID record of
 * the last sent text and tick that drops repeats and bursts. The record map is static and shared
 * by all maids. setEnabled(false) removes one maid's entry and clearAll removes every entry.
 */
package com.renlatro.maid_mining_mastery.mining;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * 女仆（挖矿）调试日志：开启后把消息发到主人的对话框。
 * 开关状态存女仆 PersistentData。
 *
 * <p>消息前缀 {@code【MM】名字（UUID 前 4 位）}，前缀 GRAY、正文 WHITE。
 * 两道闸：① 间隔 ≥ 10 游戏刻 ② 跟本女仆上条消息文本不同（或隔了很久）→ 防刷屏。
 */
public final class MiningChatLog {

    /**
     * Key into the maid's persistent data. A maid that never had the key set reads as disabled.
     */
    private static final String DEBUG_KEY = "maid_mining_mastery:debug";

    /** 每个女仆上条消息：去重 + 间隔闸。 */
    private static final Map<UUID, Entry> LAST_MESSAGE = new HashMap<>();

    private static final int MIN_INTERVAL = 10;     // 游戏刻，两条之间最短间隔
    private static final int DUPLICATE_WINDOW = 60; // 同文本 60 刻（3 秒）内不重发

    private MiningChatLog() {
    }

    /** 女仆是否开了调试日志（没写过 → false）。 */
    public static boolean isEnabled(EntityMaid maid) {
        return maid.getPersistentData().m_128471_(DEBUG_KEY);
    }

    /** 开/关调试日志；关闭时清本女仆的刷屏去重状态。 */
    public static void setEnabled(EntityMaid maid, boolean enabled) {
        maid.getPersistentData().m_128379_(DEBUG_KEY, enabled);
        if (!enabled) {
            LAST_MESSAGE.remove(maid.m_20148_());
        }
    }

    /** 推一条女仆日志进主人对话框；女仆没开关 / 主人不是服务端玩家 / 被刷屏闸 → 悄悄丢弃。 */
    public static void send(EntityMaid maid, String message) {
        if (!isEnabled(maid)) {
            return;
        }
        if (!(maid.m_269323_() instanceof ServerPlayer owner)) {
            return;
        }
        // Both now and the stored tick come from the same maid's counter, so delta compares values
        // on one clock.
        int now = maid.f_19797_;
        Entry last = LAST_MESSAGE.get(maid.m_20148_());
        if (last != null) {
            int delta = now - last.tick;
            // A negative delta, meaning the counter is below the stored tick, skips both gates, so
            // the message is sent and replaces the record.
            if (delta >= 0) {
                // Example: the same text 30 ticks later is dropped, but 70 ticks later it passes.
                // Different text 5 ticks later fails the interval gate, while 12 ticks later it is
                // sent.
                if (last.message.equals(message) && delta < DUPLICATE_WINDOW) {
                    return;
                }
                if (delta < MIN_INTERVAL) {
                    return;
                }
            }
        }
        // Only messages that get past the gates are recorded, so both windows are measured from
        // the last message actually sent.
        LAST_MESSAGE.put(maid.m_20148_(), new Entry(message, now));
        // The first four characters of the UUID string, which are hex digits, tell apart maids
        // that share a name.
        String shortId = maid.m_20148_().toString().substring(0, 4);
        MutableComponent prefix = Component.m_237113_(
            "【MM】" + maid.m_7755_().getString() + "（" + shortId + "）")
            .m_130940_(ChatFormatting.GRAY);
        // The gray prefix gets the white body, with a leading space, appended as a sibling
        // component.
        owner.m_213846_(prefix.m_7220_(
            Component.m_237113_(" " + message).m_130940_(ChatFormatting.WHITE)));
    }

    /** 清空所有女仆的去重状态。 */
    public static void clearAll() {
        LAST_MESSAGE.clear();
    }

    private record Entry(String message, int tick) {
    }
}
