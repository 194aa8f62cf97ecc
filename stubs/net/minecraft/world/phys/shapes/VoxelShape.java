// Stand-in for Minecraft 1.20.1's VoxelShape (host stub, not the real game code).
package net.minecraft.world.phys.shapes;

/** Only two shapes exist here: the full cube and the empty shape. */
public final class VoxelShape {
    final boolean empty;

    VoxelShape(boolean empty) { this.empty = empty; }

    public boolean m_83281_() { return empty; }
}
