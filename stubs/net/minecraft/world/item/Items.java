// Stand-in for Minecraft 1.20.1's Items (host stub, not the real game code).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Every block of BuiltInRegistries BLOCK gets its BlockItem under the same id; then the tools.
 * Constants the mod names carry their SRG names, the rest official names.
 */
public class Items {
    private static final Map<Block, Item> BLOCK_ITEMS = registerBlockItems();

    public static final Item AIR = BLOCK_ITEMS.get(Blocks.f_50016_);
    public static final Item f_42594_ = BLOCK_ITEMS.get(Blocks.f_50652_);  // COBBLESTONE
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", new PickaxeItem(Tiers.WOOD, new Item.Properties()));
    public static final Item STONE_PICKAXE = register("stone_pickaxe", new PickaxeItem(Tiers.STONE, new Item.Properties()));
    public static final Item GOLDEN_PICKAXE = register("golden_pickaxe", new PickaxeItem(Tiers.GOLD, new Item.Properties()));
    public static final Item f_42385_ = register("iron_pickaxe", new PickaxeItem(Tiers.IRON, new Item.Properties()));  // IRON_PICKAXE
    public static final Item f_42390_ = register("diamond_pickaxe", new PickaxeItem(Tiers.DIAMOND, new Item.Properties()));  // DIAMOND_PICKAXE

    private static Map<Block, Item> registerBlockItems() {
        Map<Block, Item> out = new HashMap<>();
        for (ResourceLocation id : BuiltInRegistries.f_256975_.keySet()) {
            Block block = BuiltInRegistries.f_256975_.m_7745_(id);
            BlockItem item = new BlockItem(block, new Item.Properties());
            BuiltInRegistries.f_257033_.put(id, item);
            out.put(block, item);
        }
        return out;
    }

    private static Item register(String id, Item item) {
        BuiltInRegistries.f_257033_.put(new ResourceLocation(id), item);
        return item;
    }
}
