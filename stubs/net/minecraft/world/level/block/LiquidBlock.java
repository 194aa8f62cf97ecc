// Stand-in for Minecraft 1.20.1's LiquidBlock (host stub, not the real game code).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

/** Water or lava: the default state is the source, plus one flowing state. */
public class LiquidBlock extends Block {
    private final BlockState flowing;

    public LiquidBlock(Fluid source, Fluid flowing, Properties properties) {
        super(properties, source.m_76145_());
        this.flowing = newState(flowing.m_76145_());
    }

    public BlockState flowingState() { return flowing; }
}
