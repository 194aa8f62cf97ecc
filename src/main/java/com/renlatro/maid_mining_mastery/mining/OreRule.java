/*
 * A rule naming a block by id, whether it is enabled, and a tier, where LEGACY_TIER (-1) marks a
 * missing tier. The codec requires the block id but defaults enabled to true and tier to
 * LEGACY_TIER, so data without those two fields still decodes.
 */
package com.renlatro.maid_mining_mastery.mining;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

/**
 * 一条矿种规则：哪种方块、开没开、等级（tier）。
 */
public record OreRule(ResourceLocation block, boolean enabled, int tier) {

    /** 没有 tier 字段时填的占位值。 */
    public static final int LEGACY_TIER = -1;

    /** 不指定 tier 的便利构造器。 */
    public OreRule(ResourceLocation block, boolean enabled) {
        // A rule built this way carries tier -1, the same value the codec fills in when the field
        // is missing.
        this(block, enabled, LEGACY_TIER);
    }

    public static final Codec<OreRule> CODEC = RecordCodecBuilder.create(inst -> inst.group(
        ResourceLocation.f_135803_.fieldOf("block").forGetter(OreRule::block),
        Codec.BOOL.fieldOf("enabled").orElse(true).forGetter(OreRule::enabled),
        Codec.INT.fieldOf("tier").orElse(LEGACY_TIER).forGetter(OreRule::tier)
    ).apply(inst, OreRule::new));

    /** 仅换 tier，其它字段保留。 */
    public OreRule withTier(int newTier) {
        // Records are immutable, so this returns a new rule rather than changing this one.
        return new OreRule(block, enabled, newTier);
    }
}
