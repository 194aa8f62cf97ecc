// Stand-in for Minecraft 1.20.1's Fluids (host stub, not the real game code).
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;

/**
 * Each constant is a plain Fluid, unlike Minecraft, where water, lava and their flowing forms are
 * FlowingFluid subclasses.
 */
public final class Fluids {
    public static final Fluid EMPTY = new Fluid("empty", false, true, () -> Blocks.f_50016_.m_49966_());
    public static final Fluid WATER = new Fluid("water", true, false, () -> Blocks.WATER.m_49966_());
    public static final Fluid FLOWING_WATER = new Fluid("flowing_water", false, false, () -> Blocks.WATER.flowingState());
    public static final Fluid LAVA = new Fluid("lava", true, false, () -> Blocks.LAVA.m_49966_());
    public static final Fluid FLOWING_LAVA = new Fluid("flowing_lava", false, false, () -> Blocks.LAVA.flowingState());
}
