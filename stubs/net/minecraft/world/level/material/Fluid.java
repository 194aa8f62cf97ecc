// Stand-in for Minecraft 1.20.1's Fluid (host stub, not the real game code).
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.world.level.block.state.BlockState;

/** A fluid kind: empty, or water/lava as a source or flowing; knows its state and the block state it places. */
public class Fluid {
    private final boolean source;
    private final Supplier<BlockState> legacyBlock;
    private final FluidState state;

    public Fluid(String name, boolean source, boolean empty, Supplier<BlockState> legacyBlock) {
        this.source = source;
        this.legacyBlock = legacyBlock;
        this.state = new FluidState(this, empty);
    }

    public boolean isSource() { return source; }
    public BlockState legacyBlock() { return legacyBlock.get(); }
    public FluidState m_76145_() { return state; }
}
