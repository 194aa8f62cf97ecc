// Stand-in for Minecraft 1.20.1's Blocks (host stub, not the real game code).
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

/**
 * The blocks of this host, each registered as minecraft:&lt;id&gt; in BuiltInRegistries BLOCK. Constants the mod
 * names carry their SRG names; the rest (ores, fluids...) official names. Hardness is the vanilla value.
 */
public class Blocks {
    public static final Block f_50016_ = register("air", new Block(Properties.of().air()));  // AIR
    public static final Block f_50069_ = register("stone", stone(1.5F));  // STONE
    public static final Block f_50122_ = register("granite", stone(1.5F));  // GRANITE
    public static final Block f_50228_ = register("diorite", stone(1.5F));  // DIORITE
    public static final Block f_50493_ = register("dirt", new Block(Properties.of().strength(0.5F).sound(SoundType.GRAVEL)));  // DIRT
    public static final Block f_50652_ = register("cobblestone", stone(2.0F));  // COBBLESTONE
    public static final Block f_152550_ = register("deepslate", new Block(Properties.of().strength(3.0F).requiresCorrectToolForDrops().sound(SoundType.DEEPSLATE)));  // DEEPSLATE
    /**
     * Stone sound here; Minecraft gives calcite its own calcite sound.
     */
    public static final Block f_152497_ = register("calcite", stone(0.75F));  // CALCITE
    public static final Block f_50450_ = register("magma_block", stone(0.5F));  // MAGMA_BLOCK
    public static final Block f_50721_ = register("netherite_block", stone(50.0F));  // NETHERITE_BLOCK
    public static final Block f_50722_ = register("ancient_debris", stone(30.0F));  // ANCIENT_DEBRIS
    public static final Block OBSIDIAN = register("obsidian", stone(50.0F));
    public static final LiquidBlock WATER = register("water", new LiquidBlock(Fluids.WATER, Fluids.FLOWING_WATER, Properties.of().strength(100.0F).liquid().sound(SoundType.EMPTY)));
    public static final LiquidBlock LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Fluids.FLOWING_LAVA, Properties.of().strength(100.0F).liquid().sound(SoundType.EMPTY)));
    public static final Block COAL_ORE = register("coal_ore", ore(3.0F, 1));
    public static final Block DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", ore(4.5F, 1));
    public static final Block IRON_ORE = register("iron_ore", ore(3.0F, 0));
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", ore(4.5F, 0));
    public static final Block COPPER_ORE = register("copper_ore", ore(3.0F, 0));
    public static final Block DEEPSLATE_COPPER_ORE = register("deepslate_copper_ore", ore(4.5F, 0));
    public static final Block GOLD_ORE = register("gold_ore", ore(3.0F, 0));
    public static final Block DEEPSLATE_GOLD_ORE = register("deepslate_gold_ore", ore(4.5F, 0));
    public static final Block REDSTONE_ORE = register("redstone_ore", ore(3.0F, 1));
    public static final Block DEEPSLATE_REDSTONE_ORE = register("deepslate_redstone_ore", ore(4.5F, 1));
    public static final Block LAPIS_ORE = register("lapis_ore", ore(3.0F, 2));
    public static final Block DEEPSLATE_LAPIS_ORE = register("deepslate_lapis_ore", ore(4.5F, 2));
    public static final Block DIAMOND_ORE = register("diamond_ore", ore(3.0F, 3));
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", ore(4.5F, 3));
    public static final Block EMERALD_ORE = register("emerald_ore", ore(3.0F, 3));
    public static final Block DEEPSLATE_EMERALD_ORE = register("deepslate_emerald_ore", ore(4.5F, 3));
    /**
     * Minecraft gives this ore its own sound and 0 to 1 experience; here it has the stone sound
     * and none.
     */
    public static final Block NETHER_GOLD_ORE = register("nether_gold_ore", ore(3.0F, 0));
    public static final Block NETHER_QUARTZ_ORE = register("nether_quartz_ore", ore(3.0F, 2));
    /**
     * Stone sound here, the Properties default; Minecraft's oak planks use the wood sound.
     */
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().strength(2.0F)));

    private static Block stone(float hardness) {
        return new Block(Properties.of().strength(hardness).requiresCorrectToolForDrops());
    }

    /**
     * The xp here is a fixed count; Minecraft's ores draw it at random, coal ore 0 to 2 and
     * diamond ore 3 to 7.
     */
    private static Block ore(float hardness, int xp) {
        return new Block(Properties.of().strength(hardness).requiresCorrectToolForDrops().xp(xp)
                .sound(hardness > 3.0F ? SoundType.DEEPSLATE : SoundType.STONE));
    }

    private static <T extends Block> T register(String id, T block) {
        return Registry.register(BuiltInRegistries.f_256975_, new ResourceLocation("minecraft", id), block);
    }
}
