// Stand-in for Forge's Tags (host stub, not the real Forge code).
package net.minecraftforge.common;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class Tags {
    public static class Blocks {
        /** forge:ores — every registered block whose id is "*_ore", plus ancient debris. */
        public static final TagKey<Block> ORES = new TagKey<>(new ResourceLocation("forge", "ores"));

        static {
            for (ResourceLocation id : BuiltInRegistries.f_256975_.keySet()) {
                if (id.m_135815_().endsWith("_ore") || id.m_135815_().equals("ancient_debris")) {
                    ORES.bind(BuiltInRegistries.f_256975_.m_7745_(id));
                }
            }
        }
    }
}
