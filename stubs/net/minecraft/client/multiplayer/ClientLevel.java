// Stand-in for Minecraft 1.20.1's ClientLevel (host stub, not the real game code).
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/** The client's view of a dimension; in this single-player host it reads the server level's own data. */
public class ClientLevel extends Level {
    /** Host-side: a client level showing the same world data as the given (server) level. */
    public ClientLevel(Level shown) {
        super(shown.m_46472_(), true, shown.data());
    }
}
