// Stand-in for Minecraft 1.20.1's ClientboundBlockDestructionPacket (host stub, not the real game code).
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;

/** The crack stage (0..9, or -1 to clear) an entity shows on a block; this host sends it nowhere. */
public class ClientboundBlockDestructionPacket implements Packet<Object> {
    public ClientboundBlockDestructionPacket(int id, BlockPos pos, int progress) {
    }
}
