// Stand-in for Minecraft 1.20.1's FluidState (host stub, not the real game code).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid fluid;
    private final boolean empty;

    FluidState(Fluid fluid, boolean empty) { this.fluid = fluid; this.empty = empty; }

    public boolean m_205070_(TagKey<Fluid> tag) { return tag.contains(fluid); }
    public boolean m_76170_() { return fluid.isSource(); }
    public boolean m_76178_() { return empty; }
    public BlockState m_76188_() { return fluid.legacyBlock(); }
}
