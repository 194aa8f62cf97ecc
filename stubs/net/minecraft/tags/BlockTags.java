// Stand-in for Minecraft 1.20.1's BlockTags (host stub, not the real game code).
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockTags {
    public static final TagKey<Block> f_144259_ = new TagKey<>(new ResourceLocation("diamond_ores"));
    public static final TagKey<Block> f_144263_ = new TagKey<>(new ResourceLocation("emerald_ores"));

    static {
        f_144259_.bind(Blocks.DIAMOND_ORE, Blocks.DEEPSLATE_DIAMOND_ORE);
        f_144263_.bind(Blocks.EMERALD_ORE, Blocks.DEEPSLATE_EMERALD_ORE);
    }
}
