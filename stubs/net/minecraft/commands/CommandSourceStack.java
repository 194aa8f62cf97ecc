// Stand-in for Minecraft 1.20.1's CommandSourceStack (host stub, not the real game code).
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Who runs a command: entity (maybe none), level, server and permission level. Messages sent back
 * are recorded (and passed on to a player source), so a run can read them.
 */
public class CommandSourceStack implements SharedSuggestionProvider {
    @Nullable private final Entity entity;
    private final MinecraftServer server;
    private final int permissionLevel;
    private final List<Component> successes = new ArrayList<>();
    private final List<Component> failures = new ArrayList<>();

    /** Host entry point. */
    public CommandSourceStack(@Nullable Entity entity, ServerLevel level, MinecraftServer server, int permissionLevel) {
        this.entity = entity;
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    /** getEntity */
    @Nullable public Entity m_81373_() { return entity; }

    /** getServer */
    public MinecraftServer m_81377_() { return server; }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        Component text = message.get();
        successes.add(text);
        if (entity instanceof ServerPlayer p) p.m_213846_(text);
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        failures.add(message);
        if (entity instanceof ServerPlayer p) p.m_213846_(message);
    }

    /** Host: messages sent with sendSuccess, oldest first. */
    public List<Component> successMessages() { return Collections.unmodifiableList(successes); }

    /** Host: messages sent with sendFailure, oldest first. */
    public List<Component> failureMessages() { return Collections.unmodifiableList(failures); }
}
