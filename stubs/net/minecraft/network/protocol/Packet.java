// Stand-in for Minecraft 1.20.1's Packet (host stub, not the real game code).
package net.minecraft.network.protocol;

/** A vanilla packet; here packets are only handed to a connection, which may record them. */
public interface Packet<T> {
}
