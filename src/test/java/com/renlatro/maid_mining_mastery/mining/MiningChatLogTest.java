/*
 * Tests the per-maid mining chat log: its on/off switch, delivery to the owner's chat, spacing and
 * repeat limits keyed on the maid's tick counter, persistence of the switch through a save and
 * reload, and the reset on server stop. Each message is timed by writing the tick straight into
 * f_19797_ before calling MiningChatLog.send. The chat helper compares only lines that arrived
 * after the test object was built.
 */
package com.renlatro.maid_mining_mastery.mining;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.renlatro.maid_mining_mastery.config.MaidMiningConfig;
import example.MiningExample;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppedEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MiningChatLogTest {
    private final MiningExample.Host host = MiningExample.start();
    private final List<EntityMaid> maids = new ArrayList<>();
    /**
     * The owner's chat length at construction is the baseline, so chat() ignores lines left by
     * earlier tests on the shared host.
     */
    private final int seen = host.player().messages.size();

    @AfterEach
    void removeMaids() {
        // All maids, including the reloaded copy, are discarded so that none keeps mining into
        // later tests.
        maids.forEach(m -> m.m_142467_(Entity.RemovalReason.DISCARDED));
    }

    private EntityMaid maid(int x) {
        EntityMaid maid = MiningExample.miningMaid(host, new BlockPos(x, 64, 40));
        maids.add(maid);
        return maid;
    }

    /** What reached the owner's chat during this test. */
    private List<String> chat() {
        List<String> all = host.player().messageTexts();
        return all.subList(seen, all.size());
    }

    private static String line(EntityMaid maid, String text) {
        // The expected line is the log's prefix, the first four characters of the maid's UUID, and
        // the text.
        return "【MM】maid（" + maid.m_20148_().toString().substring(0, 4) + "） " + text;
    }

    private static void sendAt(EntityMaid maid, int tick, String text) {
        // The log times messages from this field, so setting it lets each send happen at a chosen
        // tick without running the server.
        maid.f_19797_ = tick;
        MiningChatLog.send(maid, text);
    }

    @Test
    void sendsOnlyWhileOnToTheOwnerNoFasterThanTenTicksAndNoRepeatWithinSixty() {
        EntityMaid maid = maid(4040);
        sendAt(maid, 1000, "off");
        // With the switch off nothing is sent at all.
        assertEquals(List.of(), chat());
        MiningChatLog.setEnabled(maid, true);
        List<Integer> delivered = new ArrayList<>();
        int[] ticks = {1000, 1009, 1010, 1010, 1069, 1070};
        String[] texts = {"A", "B", "A", "B", "B", "B"};
        for (int i = 0; i < ticks.length; i++) {
            sendAt(maid, ticks[i], texts[i]);
            delivered.add(chat().size());
        }
        // Trace, giving chat size after each send. A@1000 is sent (1). B@1009 comes only 9 ticks
        // later (1). A@1010 is 10 ticks on but repeats A within 60 (1). B@1010 is sent (2). B@1069
        // repeats B after 59 ticks (2). B@1070 comes 60 after and is sent (3).
        assertEquals(List.of(1, 1, 1, 2, 2, 3), delivered);
        assertEquals(List.of(line(maid, "A"), line(maid, "B"), line(maid, "B")), chat());
    }

    @Test
    void theSwitchSurvivesSavingAndTurningItOffForgetsTheLastMessage() {
        EntityMaid maid = maid(4050);
        MiningChatLog.setEnabled(maid, true);
        // The switch is saved with the maid, and the old entity is removed before the copy loaded
        // from the same tag is added.
        CompoundTag saved = maid.saveWithoutId(new CompoundTag());
        maid.m_142467_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        EntityMaid loaded = new EntityMaid(host.overworld());
        loaded.load(saved);
        host.overworld().m_7967_(loaded);
        maids.add(loaded);
        assertTrue(MiningChatLog.isEnabled(loaded));

        sendAt(loaded, 5, "A");
        MiningChatLog.setEnabled(loaded, false);
        MiningChatLog.setEnabled(loaded, true);
        // Both sends use tick 5. Without the off-and-on reset the second would fall under the
        // ten-tick spacing as well as the repeat rule, so its arrival shows the last message was
        // forgotten.
        sendAt(loaded, 5, "A");
        assertEquals(List.of(line(loaded, "A"), line(loaded, "A")), chat());
    }

    @Test
    void serverStoppedClearsTheChatLogAndChatterState() {
        boolean chatter = MaidMiningConfig.CHATTER_ENABLED.get();
        MaidMiningConfig.CHATTER_ENABLED.set(true);
        try {
            EntityMaid maid = maid(4060);
            MiningChatLog.setEnabled(maid, true);
            int bubbles = maid.getChatBubbleManager().getHistory().size();
            sendAt(maid, 7, "A");
            MiningChatter.onStart(maid);
            sendAt(maid, 7, "A");
            MiningChatter.onStart(maid);
            // The second "A" at the same tick is dropped and the second onStart adds no bubble, so
            // the counts stand at one line and one new bubble.
            assertEquals(1, chat().size());
            assertEquals(bubbles + 1, maid.getChatBubbleManager().getHistory().size());

            // After the server-stopped event, the same send and onStart at tick 7 go through
            // again, so both the log's and the chatter's memory were cleared.
            MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(host.server()));
            sendAt(maid, 7, "A");
            MiningChatter.onStart(maid);
            assertEquals(List.of(line(maid, "A"), line(maid, "A")), chat());
            assertEquals(bubbles + 2, maid.getChatBubbleManager().getHistory().size());
        } finally {
            // The chatter switch is restored in finally, so a failed assertion does not leave it
            // on for later tests.
            MaidMiningConfig.CHATTER_ENABLED.set(chatter);
        }
    }
}
