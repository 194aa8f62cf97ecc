// Stand-in for Minecraft 1.20.1's ClipContext (host stub, not the real game code).
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    public enum Block { COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING }
    public enum Fluid { NONE, SOURCE_ONLY, ANY, WATER }

    private final Vec3 from, to;
    private final Block block;
    private final Fluid fluid;
    @Nullable private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from; this.to = to; this.block = block; this.fluid = fluid; this.entity = entity;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }

    /** Whether the ray stops at this position: a block with a shape, or a fluid the fluid mode counts. */
    boolean blocks(BlockGetter level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (!state.m_60812_(level, pos).m_83281_()) return true;
        FluidState fs = state.m_60819_();
        if (fs.m_76178_()) return false;
        return switch (fluid) {
            case NONE -> false;
            case SOURCE_ONLY -> fs.m_76170_();
            case ANY -> true;
            case WATER -> fs.m_205070_(net.minecraft.tags.FluidTags.f_13131_);
        };
    }
}
