// Stand-in for Minecraft 1.20.1's PlayerList (host stub, not the real game code).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** Host: a player joins (the host also adds it to its level). */
    public void add(ServerPlayer player) {
        players.add(player);
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }
}
