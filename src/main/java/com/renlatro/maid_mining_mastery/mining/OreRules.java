/*
 * Defines which ore blocks the maid mines and in what order. Rules are grouped into tiers and
 * flattened into one list in which each rule carries its tier index. The list is then matched
 * against a block state. Deepslate and nether variants are folded onto a base block id through a
 * fixed alias table before matching, so one rule covers both forms. normalize turns a list with
 * unset (negative) or sparse tiers into consecutive tiers from 0, and tierCount reads back how
 * many tiers a list spans.
 */
package com.renlatro.maid_mining_mastery.mining;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public final class OreRules {
    /** 默认挖掘优先级：数字越小越优先 */
    public static final List<List<OreRule>> DEFAULT_TIERS = List.of(
            List.of(rule("diamond_ore"), rule("ancient_debris"), rule("emerald_ore")),
            List.of(rule("gold_ore"), rule("iron_ore")),
            List.of(rule("copper_ore"), rule("redstone_ore"), rule("lapis_ore")),
            List.of(rule("coal_ore"), rule("nether_quartz_ore")));
    /**
     * This must stay below DEFAULT_TIERS because static fields initialise in textual order; placed
     * above, it would flatten a null list.
     */
    public static final List<OreRule> DEFAULT_RULES = flatten(DEFAULT_TIERS);

    /** 变种方块并入同一分组 */
    private static final Map<ResourceLocation, ResourceLocation> CANONICAL;

    static {
        // Keys are variant ids and values the base id they count as; canonical does a single
        // lookup, so a value is never itself resolved further.
        Map<ResourceLocation, ResourceLocation> map = new HashMap<>();
        alias(map, "deepslate_diamond_ore", "diamond_ore");
        alias(map, "deepslate_emerald_ore", "emerald_ore");
        alias(map, "deepslate_gold_ore", "gold_ore");
        alias(map, "deepslate_iron_ore", "iron_ore");
        alias(map, "deepslate_copper_ore", "copper_ore");
        alias(map, "deepslate_redstone_ore", "redstone_ore");
        alias(map, "deepslate_lapis_ore", "lapis_ore");
        alias(map, "deepslate_coal_ore", "coal_ore");
        alias(map, "nether_gold_ore", "gold_ore");
        CANONICAL = Map.copyOf(map);
    }

    private OreRules() {
    }

    private static OreRule rule(String path) {
        // Ids without a namespace get the default minecraft namespace; flatten then assigns the
        // real tier through withTier.
        return new OreRule(new ResourceLocation(path), true);
    }

    public static List<OreRule> flatten(List<List<OreRule>> tiers) {
        List<OreRule> flat = new ArrayList<>();
        // A rule's tier is the index of its group, so gold_ore in the second group becomes tier 1;
        // an empty group still uses up an index and leaves a gap that normalize would close.
        for (int tier = 0; tier < tiers.size(); tier++) {
            for (OreRule rule : tiers.get(tier)) {
                flat.add(rule.withTier(tier));
            }
        }
        return List.copyOf(flat);
    }

    /** 分组 → 显式优先级列表（优先级重新编号为从 0 开始的连续值） */
    public static List<OreRule> normalize(List<OreRule> rules) {
        if (rules.isEmpty()) {
            return List.of();
        }
        List<OreRule> sorted = new ArrayList<>(rules.size());
        for (int i = 0; i < rules.size(); i++) {
            OreRule rule = rules.get(i);
            // A negative tier means unset and falls back to the rule's list position, so [a(-1),
            // b(-1), c(0)] becomes tiers 0, 1, 0.
            int tier = rule.tier() >= 0 ? rule.tier() : i;
            sorted.add(rule.withTier(tier));
        }
        // List.sort is stable, so rules that share a tier keep their input order.
        sorted.sort(Comparator.comparingInt(OreRule::tier));
        // Each distinct old tier, taken in ascending order, gets the next free index: tiers 2, 5,
        // 5, 9 become 0, 1, 1, 2.
        Map<Integer, Integer> remap = new LinkedHashMap<>();
        List<OreRule> out = new ArrayList<>(sorted.size());
        for (OreRule rule : sorted) {
            Integer tier = remap.get(rule.tier());
            if (tier == null) {
                tier = remap.size();
                remap.put(rule.tier(), tier);
            }
            out.add(rule.withTier(tier));
        }
        return List.copyOf(out);
    }

    public static int tierCount(List<OreRule> rules) {
        // Starting at -1 makes an empty list report 0 tiers.
        int max = -1;
        for (OreRule rule : rules) {
            max = Math.max(max, rule.tier());
        }
        return max + 1;
    }

    private static void alias(Map<ResourceLocation, ResourceLocation> map, String variant, String canonical) {
        map.put(new ResourceLocation(variant), new ResourceLocation(canonical));
    }

    public static ResourceLocation canonical(ResourceLocation blockId) {
        return CANONICAL.getOrDefault(blockId, blockId);
    }

    public static int priorityOf(List<OreRule> rules, BlockState state) {
        // A null registry id is reported as -1, the same result as no match.
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        if (id == null) {
            return -1;
        }
        ResourceLocation canonical = canonical(id);
        int best = Integer.MAX_VALUE;
        for (OreRule rule : rules) {
            if (!rule.enabled()) {
                continue;
            }
            // Matching either the base id or the raw id lets a rule name a variant such as
            // deepslate_iron_ore directly.
            if (rule.block().equals(canonical) || rule.block().equals(id)) {
                // Clamping to 0 keeps an enabled match from ever returning -1, which isTarget
                // reads as "not a target"; the lowest tier among all matches wins.
                int tier = Math.max(0, rule.tier());
                if (tier < best) {
                    best = tier;
                }
            }
        }
        return best == Integer.MAX_VALUE ? -1 : best;
    }

    public static boolean isTarget(List<OreRule> rules, BlockState state) {
        return priorityOf(rules, state) >= 0;
    }
}
