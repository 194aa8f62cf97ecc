// Stand-in for Minecraft 1.20.1's FluidTags (host stub, not the real game code).
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidTags {
    public static final TagKey<Fluid> f_13131_ = new TagKey<>(new ResourceLocation("water"));
    public static final TagKey<Fluid> f_13132_ = new TagKey<>(new ResourceLocation("lava"));

    static {
        f_13131_.bind(Fluids.WATER, Fluids.FLOWING_WATER);
        f_13132_.bind(Fluids.LAVA, Fluids.FLOWING_LAVA);
    }
}
