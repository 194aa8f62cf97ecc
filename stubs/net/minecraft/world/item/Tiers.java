// Stand-in for Minecraft 1.20.1's Tiers (host stub, not the real game code).
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

public enum Tiers implements Tier {
    WOOD(0, 59, 2.0F),
    STONE(1, 131, 4.0F),
    IRON(2, 250, 6.0F),
    DIAMOND(3, 1561, 8.0F),
    GOLD(0, 32, 12.0F);

    private static final Set<String> NEEDS_STONE = Set.of("iron_ore", "deepslate_iron_ore", "copper_ore",
            "deepslate_copper_ore", "lapis_ore", "deepslate_lapis_ore", "iron_block", "raw_iron_block");
    private static final Set<String> NEEDS_IRON = Set.of("diamond_ore", "deepslate_diamond_ore", "emerald_ore",
            "deepslate_emerald_ore", "gold_ore", "deepslate_gold_ore", "redstone_ore", "deepslate_redstone_ore",
            "diamond_block", "gold_block", "emerald_block");
    private static final Set<String> NEEDS_DIAMOND = Set.of("obsidian", "crying_obsidian", "ancient_debris",
            "netherite_block", "respawn_anchor");

    private final int level;
    private final int uses;
    private final float speed;

    Tiers(int level, int uses, float speed) {
        this.level = level;
        this.uses = uses;
        this.speed = speed;
    }

    @Override public int m_6609_() { return uses; }
    @Override public float m_6624_() { return speed; }
    @Override public int m_6604_() { return level; }

    /** Host: the tier level a block needs to drop (0 wood, 1 stone, 2 iron, 3 diamond), by block id. */
    public static int requiredLevel(Block block) {
        // Required levels come from fixed id lists here, not from the game's needs-tool block
        // tags, so any block missing from these lists needs no tier.
        String path = BuiltInRegistries.f_256975_.m_7981_(block).m_135815_();
        if (NEEDS_DIAMOND.contains(path)) return 3;
        if (NEEDS_IRON.contains(path)) return 2;
        if (NEEDS_STONE.contains(path)) return 1;
        return 0;
    }
}
