// Stand-in for Minecraft 1.20.1's BlockState (host stub, not the real game code).
package net.minecraft.world.level.block.state;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block block, FluidState fluid) { super(block, fluid); }

    /** Forge's position-aware sound type; the same as the plain one here. */
    public SoundType getSoundType(LevelReader level, BlockPos pos, @Nullable Entity entity) { return m_60827_(); }
}
