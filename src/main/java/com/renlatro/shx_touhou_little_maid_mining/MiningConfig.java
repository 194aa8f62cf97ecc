/*
 * Defines the mod's "mining" config: an ore whitelist of "id=priority" strings, plus bounded scan
 * radius, pillar height and scan interval. Lookups re-parse the whitelist on each call and resolve
 * ids through the Forge block registry, so priorityOf and isOre always follow the current config
 * value. getDefaultEntries turns the same strings into MaidMiningData.OreEntry values without
 * checking the registry. SPEC has to be registered with Forge and loaded before any value is read.
 */
package com.renlatro.shx_touhou_little_maid_mining;

import com.renlatro.shx_touhou_little_maid_mining.mining.MaidMiningData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.registries.ForgeRegistries;

public class MiningConfig {
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ORE_WHITELIST;
    public static final ForgeConfigSpec.IntValue SCAN_RADIUS;
    public static final ForgeConfigSpec.IntValue MAX_PILLAR_HEIGHT;
    public static final ForgeConfigSpec.IntValue SCAN_INTERVAL_TICKS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // push nests every key under "mining" (for example mining.scanRadius), and the matching
        // pop must come before build.
        builder.push("mining");

        ORE_WHITELIST = builder.comment(
                "要挖掘的矿石白名单",
                "格式: modid:blockid=优先级, 数字越大优先级越高"
        ).defineList("oreWhitelist",
                List.of(
                        "minecraft:ancient_debris=10",
                        "minecraft:diamond_ore=10",
                        "minecraft:deepslate_diamond_ore=10",
                        "minecraft:emerald_ore=10",
                        "minecraft:gold_ore=10",
                        "minecraft:deepslate_gold_ore=10",
                        "minecraft:iron_ore=10",
                        "minecraft:deepslate_iron_ore=10",
                        "minecraft:redstone_ore=10",
                        "minecraft:lapis_ore=10",
                        "minecraft:copper_ore=10",
                        "minecraft:coal_ore=10"
                ),
                o -> o instanceof String
        );

        // Bounds are inclusive, so the radius stays within 4 to 64 and defaults to the maximum.
        SCAN_RADIUS = builder.comment("水平扫描半径（格）")
                .defineInRange("scanRadius", 64, 4, 64);
        MAX_PILLAR_HEIGHT = builder.comment("搭高最大高度（格）")
                .defineInRange("maxPillarHeight", 64, 1, 64);
        SCAN_INTERVAL_TICKS = builder.comment("扫描间隔（tick）")
                .defineInRange("scanIntervalTicks", 20, 5, 200);

        builder.pop();
        SPEC = builder.build();
    }

    public static int priorityOf(Block block) {
        // -1 means "not whitelisted", so a listed block given a negative priority also fails
        // isOre.
        return parseWhitelist().getOrDefault(block, -1);
    }

    public static boolean isOre(Block block) {
        return priorityOf(block) >= 0;
    }

    // Entries are "modid:blockid=priority"; malformed or unknown ones are skipped.
    private static Map<Block, Integer> parseWhitelist() {
        Map<Block, Integer> map = new HashMap<>();
        // Rebuilt from the config list on every lookup, with no caching between calls.
        for (String entry : ORE_WHITELIST.get()) {
            // "minecraft:coal_ore=10" splits into an id and 10, while "a=b=c" gives three parts
            // and is dropped. A repeated block keeps the last priority, because put overwrites.
            String[] kv = entry.split("=");
            if (kv.length != 2) continue;
            Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(kv[0].trim()));
            if (block != null && block != Blocks.f_50016_) {
                try {
                    map.put(block, Integer.parseInt(kv[1].trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return map;
    }

    public static List<MaidMiningData.OreEntry> getDefaultEntries() {
        List<MaidMiningData.OreEntry> list = new ArrayList<>();
        for (String entry : ORE_WHITELIST.get()) {
            String[] kv = entry.split("=");
            if (kv.length != 2) continue;
            try {
                // Unlike parseWhitelist, ids that match no registered block are kept, and repeated
                // ids stay as separate entries.
                list.add(new MaidMiningData.OreEntry(kv[0].trim(), Integer.parseInt(kv[1].trim())));
            } catch (NumberFormatException ignored) {
            }
        }
        return list;
    }
}
