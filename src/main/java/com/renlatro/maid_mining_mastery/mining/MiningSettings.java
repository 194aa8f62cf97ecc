/*
 * Holds a maid's whole mining setup and its serialization. RAW_CODEC reads each field with a
 * default when it is missing, migrates an older single "area" field into pointA and pointB, and
 * never writes that field back. CODEC adds rule normalization on decode. encode and decode wrap
 * the codec for NBT, falling back to an empty tag or DEFAULT on failure. area() yields a
 * MiningArea only when both points exist and the box passes MiningArea.isValid.
 */
package com.renlatro.maid_mining_mastery.mining;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.renlatro.maid_mining_mastery.MaidMiningMastery;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

/**
 * 女仆一份完整的挖矿配置。
 *
 * <p>{@code rules} 是矿种规则列表；{@code pointA} / {@code pointB} 是规划区域的两个角点，
 * 两点都设了且区域合法时由 {@link #area()} 给出 {@link MiningArea}。
 */
public record MiningSettings(
    MiningMode mode,
    int radius,
    boolean avoidLava,
    boolean avoidWater,
    boolean bridgeWhenNeeded,
    boolean digThrough,
    List<OreRule> rules,
    Optional<BlockPos> pointA,
    Optional<BlockPos> pointB
) {

    /** 半径下限。 */
    public static final int MIN_RADIUS = 4;
    /** 半径上限。 */
    public static final int MAX_RADIUS = 64;
    /**
     * Lies inside MIN_RADIUS..MAX_RADIUS and is also the value used when the radius field is
     * absent.
     */
    public static final int DEFAULT_RADIUS = 16;

    /**
     * Autonomous mode, radius 16, all four flags true, the default rule list and no corner points.
     */
    public static final MiningSettings DEFAULT = new MiningSettings(
        MiningMode.AUTONOMOUS, DEFAULT_RADIUS, true, true, true, true,
        OreRules.DEFAULT_RULES, Optional.empty(), Optional.empty());

    /** 原始 codec；旧存档里的 {@code area} 字段只读不写，迁移成点 A/B。 */
    private static final Codec<MiningSettings> RAW_CODEC =
        RecordCodecBuilder.create(inst -> inst.group(
            MiningMode.CODEC.fieldOf("mode").orElse(MiningMode.AUTONOMOUS).forGetter(MiningSettings::mode),
            Codec.intRange(MIN_RADIUS, MAX_RADIUS).fieldOf("radius").orElse(DEFAULT_RADIUS).forGetter(MiningSettings::radius),
            Codec.BOOL.fieldOf("avoid_lava").orElse(true).forGetter(MiningSettings::avoidLava),
            Codec.BOOL.fieldOf("avoid_water").orElse(true).forGetter(MiningSettings::avoidWater),
            Codec.BOOL.fieldOf("bridge").orElse(true).forGetter(MiningSettings::bridgeWhenNeeded),
            Codec.BOOL.fieldOf("dig_through").orElse(true).forGetter(MiningSettings::digThrough),
            OreRule.CODEC.listOf().fieldOf("rules").orElse(OreRules.DEFAULT_RULES).forGetter(MiningSettings::rules),
            BlockPos.f_121852_.optionalFieldOf("point_a").forGetter(MiningSettings::pointA),
            BlockPos.f_121852_.optionalFieldOf("point_b").forGetter(MiningSettings::pointB),
            // 旧字段：只在读取时用于迁移，写出时恒为空
            MiningArea.CODEC.optionalFieldOf("area").forGetter(s -> Optional.empty()))
            // 旧存档只有 area、没有点 A/B 时，用它的 min/max 作为点 A/B
            .apply(inst, (mode, radius, avoidLava, avoidWater, bridge, digThrough, rules,
                          pa, pb, legacyArea) -> {
                // The legacy area is only used when both points are absent; if either point is
                // stored, the old field is ignored.
                Optional<BlockPos> p1 = pa;
                Optional<BlockPos> p2 = pb;
                if (legacyArea.isPresent() && p1.isEmpty() && p2.isEmpty()) {
                    // MiningArea.CODEC normalizes on decode, so the migrated points are already
                    // ordered min and max.
                    p1 = Optional.of(legacyArea.get().min());
                    p2 = Optional.of(legacyArea.get().max());
                }
                return new MiningSettings(mode, radius, avoidLava, avoidWater, bridge,
                    digThrough, rules, p1, p2);
            }));

    /** 解码时经 {@link #normalized} 规范化规则列表的 codec。 */
    public static final Codec<MiningSettings> CODEC = RAW_CODEC.xmap(
        MiningSettings::normalized, s -> s);

    /** 两点都设了且区域合法时返回区域，否则为空。 */
    public Optional<MiningArea> area() {
        if (pointA.isEmpty() || pointB.isEmpty()) {
            return Optional.empty();
        }
        // Example: A (0,60,0) and B (63,60,63) give 64×1×64 = 4096 blocks, which is valid; B at x
        // 64 makes a side of 65, so the result is empty.
        MiningArea candidate = MiningArea.of(pointA.get(), pointB.get());
        return candidate.isValid() ? Optional.of(candidate) : Optional.empty();
    }

    /**
     * 用 {@link OreRules#normalize} 整理规则列表；结果与原列表逐项相同时返回自身。
     */
    public MiningSettings normalized() {
        // Comparing the normalized list item by item lets an unchanged settings object be returned
        // as the same instance.
        List<OreRule> fixed = OreRules.normalize(rules);
        if (fixed.size() == rules.size()) {
            boolean same = true;
            for (int i = 0; i < fixed.size(); i++) {
                if (!fixed.get(i).equals(rules.get(i))) { same = false; break; }
            }
            if (same) return this;
        }
        // Only the rule list is replaced; every other field is carried over unchanged.
        return new MiningSettings(mode, radius, avoidLava, avoidWater,
            bridgeWhenNeeded, digThrough, fixed, pointA, pointB);
    }

    /** 编码为 NBT；失败时返回空标签。 */
    public static CompoundTag encode(MiningSettings settings) {
        // resultOrPartial logs any error. A failed encode or a non-compound result gives an empty
        // CompoundTag.
        return CODEC.encodeStart(NbtOps.f_128958_, settings)
            .resultOrPartial(MaidMiningMastery.LOGGER::error)
            .filter(CompoundTag.class::isInstance)
            .map(CompoundTag.class::cast)
            .orElseGet(CompoundTag::new);
    }

    /** 从 NBT 解码；不是 CompoundTag 或解码失败时返回默认配置。 */
    public static MiningSettings decode(@Nullable Tag tag) {
        // A null tag or a non-compound tag falls through to DEFAULT without logging.
        if (tag instanceof CompoundTag ct) {
            // Parsing through CODEC means the decoded rules are already normalized.
            return CODEC.parse(NbtOps.f_128958_, ct)
                .resultOrPartial(MaidMiningMastery.LOGGER::error)
                .orElse(DEFAULT);
        }
        return DEFAULT;
    }
}
