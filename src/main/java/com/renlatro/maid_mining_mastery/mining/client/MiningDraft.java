/*
 * Client-side editable copy of MiningSettings used by the config screens. Ore rules are kept as an
 * ordered list of priority rows instead of a flat list. loadTiers spreads incoming rules into rows
 * by their tier, the edit methods move rows and rules around, and toSettings flattens the rows
 * back, numbering tiers by row order while skipping empty rows. activeTier is the row the UI
 * focuses on; it is reset, moved or clamped by any method that changes the rows.
 */
package com.renlatro.maid_mining_mastery.mining.client;

import com.renlatro.maid_mining_mastery.mining.MiningArea;
import com.renlatro.maid_mining_mastery.mining.MiningMode;
import com.renlatro.maid_mining_mastery.mining.MiningSettings;
import com.renlatro.maid_mining_mastery.mining.OreRule;
import com.renlatro.maid_mining_mastery.mining.OreRules;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * 主界面的可编辑“草稿”。只有在提交时才发送到服务端。
 */
public final class MiningDraft {
    public MiningMode mode = MiningMode.AUTONOMOUS;
    public int radius = MiningSettings.DEFAULT_RADIUS;
    public boolean avoidLava = true;
    public boolean avoidWater = true;
    public boolean bridgeWhenNeeded = true;
    public boolean digThrough = true;

    /** tiers.get(i) 是第 i 行优先级下的矿物规则。 */
    public final List<List<OreRule>> tiers = new ArrayList<>();
    public Optional<BlockPos> pointA = Optional.empty();
    public Optional<BlockPos> pointB = Optional.empty();
    public int activeTier;

    public MiningDraft() {
        loadTiers(OreRules.DEFAULT_RULES);
    }

    /**
     * Overwrites every field from the settings, rebuilds the rule rows and resets activeTier to 0.
     */
    public void apply(MiningSettings settings) {
        this.mode = settings.mode();
        this.radius = settings.radius();
        this.avoidLava = settings.avoidLava();
        this.avoidWater = settings.avoidWater();
        this.bridgeWhenNeeded = settings.bridgeWhenNeeded();
        this.digThrough = settings.digThrough();
        this.pointA = settings.pointA();
        this.pointB = settings.pointB();
        loadTiers(settings.rules());
    }

    public static MiningDraft from(MiningSettings settings) {
        MiningDraft draft = new MiningDraft();
        draft.apply(settings);
        return draft;
    }

    /**
     * Empty rows are skipped without using up a tier number, so rows [A], [], [B] become A at tier
     * 0 and B at tier 1. This also renumbers rules left with stale tiers by moveTier.
     */
    public MiningSettings toSettings() {
        List<OreRule> flat = new ArrayList<>();
        int tier = 0;
        for (List<OreRule> row : this.tiers) {
            if (row.isEmpty()) {
                continue;
            }
            for (OreRule rule : row) {
                flat.add(rule.withTier(tier));
            }
            tier++;
        }
        return new MiningSettings(this.mode, this.radius, this.avoidLava, this.avoidWater,
                this.bridgeWhenNeeded, this.digThrough, List.copyOf(flat), this.pointA, this.pointB);
    }

    /**
     * Empty unless both points are set and MiningArea reports the area as valid.
     */
    public Optional<MiningArea> area() {
        if (this.pointA.isEmpty() || this.pointB.isEmpty()) {
            return Optional.empty();
        }
        MiningArea candidate = MiningArea.of(this.pointA.get(), this.pointB.get());
        return candidate.isValid() ? Optional.of(candidate) : Optional.empty();
    }

    /**
     * Adds a row if there are none, then clamps activeTier into 0..size-1.
     */
    private void ensureRows() {
        if (this.tiers.isEmpty()) {
            this.tiers.add(new ArrayList<>());
        }
        this.activeTier = Math.max(0, Math.min(this.activeTier, this.tiers.size() - 1));
    }

    private void loadTiers(List<OreRule> rules) {
        this.tiers.clear();
        // The row count comes from OreRules.tierCount, with at least one row so an empty rule list
        // still yields an editable row.
        int count = Math.max(1, OreRules.tierCount(rules));
        for (int i = 0; i < count; i++) {
            this.tiers.add(new ArrayList<>());
        }

        for (OreRule rule : rules) {
            // Out-of-range tiers are clamped into the existing rows. With 3 rows, a rule at tier 7
            // lands in row 2 and a negative tier lands in row 0; the rule is rewritten with that
            // tier.
            int tier = Math.max(0, Math.min(this.tiers.size() - 1, rule.tier()));
            this.tiers.get(tier).add(rule.withTier(tier));
        }
        this.activeTier = 0;
        ensureRows();
    }

    /**
     * Appends an empty lowest-priority row, focuses it and returns its index.
     */
    public int addTier() {
        this.tiers.add(new ArrayList<>());
        this.activeTier = this.tiers.size() - 1;
        return this.activeTier;
    }

    /**
     * Moves by remove-then-insert: tier 2 with delta -1 turns [A,B,C] into [A,C,B]. The moved
     * rules keep their old tier values until toSettings renumbers them.
     */
    public void moveTier(int tier, int delta) {
        int target = tier + delta;
        if (tier < 0 || tier >= this.tiers.size() || target < 0 || target >= this.tiers.size()) {
            return;
        }
        List<OreRule> moved = this.tiers.remove(tier);
        this.tiers.add(target, moved);
        this.activeTier = target;
    }

    public void removeTier(int tier) {
        if (tier < 0 || tier >= this.tiers.size()) {
            return;
        }

        // The only remaining row is emptied instead of removed.
        if (this.tiers.size() == 1) {
            this.tiers.get(0).clear();
        } else {
            this.tiers.remove(tier);
        }
        this.activeTier = Math.max(0, Math.min(this.activeTier, this.tiers.size() - 1));
    }

    /**
     * Out-of-range tiers count as empty.
     */
    public boolean isTierEmpty(int tier) {
        return tier < 0 || tier >= this.tiers.size() || this.tiers.get(tier).isEmpty();
    }

    /**
     * Rejects an out-of-range tier and any block already present in any row, so this method never
     * creates duplicates. New rules start enabled.
     */
    public boolean addRule(ResourceLocation block, int tier) {
        if (tier < 0 || tier >= this.tiers.size()) {
            return false;
        }

        for (List<OreRule> row : this.tiers) {
            for (OreRule rule : row) {
                if (rule.block().equals(block)) {
                    return false;
                }
            }
        }
        this.tiers.get(tier).add(new OreRule(block, true, tier));
        return true;
    }

    /**
     * Rebuilds the rule with its flag flipped and its tier set to the row index; invalid positions
     * are ignored.
     */
    public void toggleRule(int tier, int index) {
        OreRule rule = ruleAt(tier, index);
        if (rule == null) {
            return;
        }
        this.tiers.get(tier).set(index, new OreRule(rule.block(), !rule.enabled(), tier));
    }

    public void removeRule(int tier, int index) {
        if (tier < 0 || tier >= this.tiers.size()) {
            return;
        }
        List<OreRule> row = this.tiers.get(tier);
        if (index >= 0 && index < row.size()) {
            row.remove(index);
        }
    }

    /**
     * Moves within the same row and invalid positions are ignored. The rule is appended to the end
     * of the target row, and focus follows it.
     */
    public void moveRule(int fromTier, int index, int toTier) {
        if (fromTier == toTier) {
            return;
        }
        OreRule rule = ruleAt(fromTier, index);
        if (rule == null || toTier < 0 || toTier >= this.tiers.size()) {
            return;
        }

        this.tiers.get(fromTier).remove(index);
        this.tiers.get(toTier).add(rule.withTier(toTier));
        this.activeTier = toTier;
    }

    @Nullable
    private OreRule ruleAt(int tier, int index) {
        if (tier < 0 || tier >= this.tiers.size()) {
            return null;
        }
        List<OreRule> row = this.tiers.get(tier);
        return index >= 0 && index < row.size() ? row.get(index) : null;
    }

    /**
     * Only the rule rows return to the defaults; mode, radius, flags and points are untouched.
     */
    public void resetRules() {
        loadTiers(OreRules.DEFAULT_RULES);
    }

    public int totalRules() {
        int total = 0;
        for (List<OreRule> row : this.tiers) {
            total += row.size();
        }
        return total;
    }

    /**
     * If both texts are blank, both points are cleared. Otherwise, any non-blank text that fails
     * to parse, or two points that form an invalid area, leaves both points unchanged. A single
     * blank side sets that point empty while the other is set.
     */
    public void applyAreaText(@Nullable String textA, @Nullable String textB) {
        String a = textA == null ? "" : textA.trim();
        String b = textB == null ? "" : textB.trim();
        if (a.isEmpty() && b.isEmpty()) {
            this.pointA = Optional.empty();
            this.pointB = Optional.empty();
            return;
        }
        Optional<BlockPos> posA = MiningArea.parsePos(a);
        Optional<BlockPos> posB = MiningArea.parsePos(b);
        if (!a.isEmpty() && posA.isEmpty()) {
            return;
        }
        if (!b.isEmpty() && posB.isEmpty()) {
            return;
        }
        if (posA.isPresent() && posB.isPresent()
                && !MiningArea.of(posA.get(), posB.get()).isValid()) {
            return;
        }
        this.pointA = posA;
        this.pointB = posB;
    }
}
