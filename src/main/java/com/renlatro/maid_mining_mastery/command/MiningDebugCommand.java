/*
 * Adds a server command that turns a maid's mining report in chat on or off, and clears the report
 * and chatter stores when the server stops. The same tree is registered under MM and mm: the root
 * takes a maid UUID (suggested from loaded maids), then debug, then an optional boolean. Without
 * the boolean, the state held in MiningChatLog is flipped; with it, the state is set directly.
 * Both paths find the maid by UUID across the loaded levels and check that the sender is an
 * operator or the owner. They return 1 on success and 0 on failure.
 */
package com.renlatro.maid_mining_mastery.command;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.renlatro.maid_mining_mastery.mining.MiningChatLog;
import com.renlatro.maid_mining_mastery.mining.MiningChatter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

public final class MiningDebugCommand {

    /**
     * Computed on each request, so the suggestions list the maids present at that moment.
     */
    private static final SuggestionProvider<CommandSourceStack> MAID_SUGGESTIONS =
            (context, builder) -> SharedSuggestionProvider.m_82981_(
                    loadedMaidUuids(context.getSource()), builder);

    private MiningDebugCommand() {}

    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        dispatcher.register(root("MM"));
        dispatcher.register(root("mm"));
    }

    /**
     * Both stores are cleared on stop so per-maid state does not carry into a later server started
     * in the same process.
     */
    public static void onServerStopped(ServerStoppedEvent event) {
        MiningChatLog.clearAll();
        MiningChatter.clearAll();
    }

    /**
     * "<name> <maid> debug" runs toggle and "<name> <maid> debug <true|false>" runs set. The maid
     * argument is a single word, and a hyphenated UUID fits in one word.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> root(String name) {
        return Commands.m_82127_(name)
                .then(Commands.m_82129_("maid", StringArgumentType.word())
                        .suggests(MAID_SUGGESTIONS)
                        .then(Commands.m_82127_("debug")
                                .executes(MiningDebugCommand::toggle)
                                .then(Commands.m_82129_("value", BoolArgumentType.bool())
                                        .executes(MiningDebugCommand::set))));
    }

    private static int set(CommandContext<CommandSourceStack> context) {
        String rawUuid = StringArgumentType.getString(context, "maid");
        boolean enabled = BoolArgumentType.getBool(context, "value");
        return apply(context, rawUuid, enabled);
    }

    /**
     * Looks up the maid first so it can read the current state; apply then looks it up again by
     * the same UUID.
     */
    private static int toggle(CommandContext<CommandSourceStack> context) {
        String rawUuid = StringArgumentType.getString(context, "maid");
        EntityMaid maid = findMaid(context.getSource(), rawUuid);
        if (maid == null) {
            return notFound(context, rawUuid);
        }
        return apply(context, rawUuid, !MiningChatLog.isEnabled(maid));
    }

    private static int apply(CommandContext<CommandSourceStack> context,
                             String rawUuid, boolean enabled) {
        EntityMaid maid = findMaid(context.getSource(), rawUuid);
        if (maid == null) {
            return notFound(context, rawUuid);
        }
        CommandSourceStack source = context.getSource();
        // A sender with permission level 2, or the maid's owner compared by reference with the
        // sender's entity, may change the switch; anyone else gets an error and 0.
        boolean allowed = source.m_6761_(2) ||
                maid.m_269323_() == source.m_81373_();
        if (!allowed) {
            source.m_81352_(Component.m_237113_("只有女仆的主人或 OP 可以改这个开关"));
            return 0;
        }
        MiningChatLog.setEnabled(maid, enabled);
        String name = maid.m_7755_().getString();
        // The success message adds the chat hint only when the report is being turned on.
        source.m_288197_(() -> Component.m_237113_(
                (enabled ? "已开启 " : "已关闭 ") + name + " 的挖矿简报" +
                        (enabled ? "（聊天栏会收到关键事件）" : "")), false);
        return 1;
    }

    /**
     * Covers both a malformed UUID and a maid that was not found, since findMaid returns null in
     * either case.
     */
    private static int notFound(CommandContext<CommandSourceStack> context, String rawUuid) {
        context.getSource().m_81352_(Component.m_237113_(
                "找不到女仆 " + rawUuid + "：她所在的区块可能没有加载，或者 UUID 不对"));
        return 0;
    }

    /**
     * Returns null for text that is not a UUID (for example "abc" makes UUID.fromString throw) and
     * when no loaded level holds a maid with that UUID. An entity with that UUID that is not a
     * maid is skipped, and the search goes on to the next level.
     */
    private static EntityMaid findMaid(CommandSourceStack source, String rawUuid) {
        UUID uuid;
        try {
            uuid = UUID.fromString(rawUuid);
        } catch (IllegalArgumentException e) {
            return null;
        }
        for (ServerLevel level : source.m_81377_().m_129785_()) {
            Entity entity = level.m_8791_(uuid);
            if (entity instanceof EntityMaid maid) {
                return maid;
            }
        }
        return null;
    }

    /**
     * Collects the UUID string of each maid entity that the server's loaded levels list.
     */
    private static Stream<String> loadedMaidUuids(CommandSourceStack source) {
        List<String> uuids = new ArrayList<>();
        for (ServerLevel level : source.m_81377_().m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof EntityMaid) {
                    uuids.add(entity.m_20148_().toString());
                }
            }
        }
        return uuids.stream();
    }
}
