/*
 * Runs the /mm and /MM debug command as different sources and checks the result code, the maid's
 * briefing flag in MiningChatLog, and the success and failure messages. A fresh mining maid is
 * placed before each test and discarded after it, so no flag carries over from one test to the
 * next. The other player is built on the shared server but never added to its player list.
 */
package com.renlatro.maid_mining_mastery.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;
import com.renlatro.maid_mining_mastery.mining.MiningChatLog;
import example.MiningExample;
import java.util.List;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MiningDebugCommandTest {
    private final MiningExample.Host host = MiningExample.start();
    /**
     * A player who does not own the maid, used to test refusals at permission levels 0, 1 and 2.
     */
    private final ServerPlayer other =
            new ServerPlayer(host.server(), host.overworld(), new GameProfile(UUID.randomUUID(), "Other"));
    private EntityMaid maid;
    private String uuid;

    @BeforeEach
    void placeMaid() {
        maid = MiningExample.miningMaid(host, new BlockPos(4010, 64, 0));
        uuid = maid.m_20148_().toString();
    }

    @AfterEach
    void removeMaid() {
        // Discarding the maid after each test keeps earlier maids out of the suggestions and the
        // lookups of later tests.
        maid.m_142467_(Entity.RemovalReason.DISCARDED);
    }

    private CommandSourceStack as(Entity who, int permission) {
        // The permission level given here decides whether a player who is not the owner gets
        // through; the owner gets through even at 0.
        return new CommandSourceStack(who, host.overworld(), host.server(), permission);
    }

    private int type(CommandSourceStack source, String line) {
        return host.commands().m_230957_(source, line);
    }

    private static List<String> texts(List<Component> messages) {
        return messages.stream().map(Component::getString).toList();
    }

    @Test
    void theOwnerTurnsHerBriefingOnAndAnotherPlayerIsRefused() {
        CommandSourceStack owner = as(host.player(), 0);
        // The form without a value toggles the flag; starting from off it turns on and the command
        // returns 1.
        assertEquals(1, type(owner, "/mm " + uuid + " debug"));
        assertTrue(MiningChatLog.isEnabled(maid));
        assertEquals(List.of("已开启 maid 的挖矿简报（聊天栏会收到关键事件）"), texts(owner.successMessages()));

        CommandSourceStack stranger = as(other, 0);
        // A refused command returns 0, leaves the flag as it was and adds only a failure message.
        assertEquals(0, type(stranger, "/mm " + uuid + " debug"));
        assertTrue(MiningChatLog.isEnabled(maid));
        assertEquals(List.of("只有女仆的主人或 OP 可以改这个开关"), texts(stranger.failureMessages()));
        assertEquals(List.of(), stranger.successMessages());
    }

    @Test
    void theSetFormSetsMMWorksTooAndOnlyLevelTwoPassesForOthers() {
        CommandSourceStack owner = as(host.player(), 0);
        // Setting true twice keeps the flag on; the bare form then toggles it off. The off message
        // sits at index 2 because the two set commands added messages 0 and 1.
        assertEquals(1, type(owner, "/MM " + uuid + " debug true"));
        assertEquals(1, type(owner, "/mm " + uuid + " debug true"));
        assertTrue(MiningChatLog.isEnabled(maid));
        assertEquals(1, type(owner, "/MM " + uuid + " debug"));
        assertFalse(MiningChatLog.isEnabled(maid));
        assertEquals("已关闭 maid 的挖矿简报", texts(owner.successMessages()).get(2));

        // For a player who is not the owner, level 1 is refused and level 2 is accepted.
        assertEquals(0, type(as(other, 1), "/mm " + uuid + " debug true"));
        assertFalse(MiningChatLog.isEnabled(maid));
        assertEquals(1, type(as(other, 2), "/mm " + uuid + " debug true"));
        assertTrue(MiningChatLog.isEnabled(maid));
    }

    @Test
    void anUnknownOrMalformedUuidIsNotFound() {
        CommandSourceStack op = as(host.player(), 2);
        String unknown = UUID.randomUUID().toString();
        assertEquals(0, type(op, "/mm " + unknown + " debug"));
        // A well-formed but unknown UUID and a string that is not a UUID both return 0, with the
        // same not-found message showing the typed text.
        assertEquals(0, type(op, "/mm not-a-uuid debug true"));
        assertEquals(List.of("找不到女仆 " + unknown + "：她所在的区块可能没有加载，或者 UUID 不对",
                "找不到女仆 not-a-uuid：她所在的区块可能没有加载，或者 UUID 不对"), texts(op.failureMessages()));
        assertFalse(MiningChatLog.isEnabled(maid));
    }

    @Test
    void maidsOfEveryLevelAreSuggestedAndFound() {
        ServerLevel nether = host.server().m_129880_(Level.NETHER);
        EntityMaid away = new EntityMaid(nether);
        away.m_6034_(4010.5, 64, 0.5);
        nether.m_7967_(away);
        try {
            CommandSourceStack owner = as(host.player(), 2);
            CommandDispatcher<CommandSourceStack> dispatcher = host.commands().m_82094_();
            // Suggestions are asked for after "MM " with no leading slash; they must include maids
            // in both the overworld and the nether but not the player's UUID.
            List<String> suggested = dispatcher.getCompletionSuggestions(dispatcher.parse("MM ", owner)).join()
                    .getList().stream().map(Suggestion::getText).toList();
            assertTrue(suggested.containsAll(List.of(uuid, away.m_20148_().toString())));
            assertFalse(suggested.contains(host.player().m_20148_().toString()));

            assertEquals(1, type(owner, "/mm " + away.m_20148_() + " debug"));
            assertTrue(MiningChatLog.isEnabled(away));
        } finally {
            // The finally block discards the nether maid even when an assertion fails, so later
            // tests never see it.
            away.m_142467_(Entity.RemovalReason.DISCARDED);
        }
    }
}
