// Stand-in for Minecraft 1.20.1's ServerGamePacketListenerImpl (host stub, not the real game code).
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;

/** Takes the packets sent to its player; this host has no client connection to hand them to. */
public class ServerGamePacketListenerImpl {
    public void m_9829_(Packet<?> packet) {
    }
}
