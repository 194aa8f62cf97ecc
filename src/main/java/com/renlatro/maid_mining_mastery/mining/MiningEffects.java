/*
 * Keeps glowing, fire resistance and water breathing on a maid while tick keeps being called, each
 * only when its config option is on. On every 100th tick of the maid's counter it adds a 220-tick
 * hidden effect, so the effect never lapses between refreshes. The effect ends within 220 ticks
 * once calls stop or the option is switched off. applyNow applies the same effects immediately.
 */
package com.renlatro.maid_mining_mastery.mining;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.renlatro.maid_mining_mastery.config.MaidMiningConfig;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * 女仆挖矿时常驻的药水增益（发光 / 火焰抗性 / 水下呼吸）。
 *
 * <p>不显示图标和粒子。
 * 每 {@code REFRESH_INTERVAL} 刻续一次短时长，不再续期后自然过期；每项由配置开关控制。
 */
public final class MiningEffects {

    /** 续期间隔（游戏刻，5 秒）。 */
    private static final int REFRESH_INTERVAL = 100;
    /** 每次续的时长（11 秒），大于续期间隔 → 连续有效、不留空档。 */
    private static final int DURATION = 220;

    private MiningEffects() {
    }

    /** 每刻调用，每 5 秒续一次各项增益（配置关的不续 → 自然过期）。 */
    public static void tick(EntityMaid maid) {
        if (!MaidMiningConfig.SPEC.isLoaded()) {
            return;
        }
        // Refreshes only when the counter is a multiple of 100, so the first refresh may be up to
        // 99 ticks away; applyNow covers that gap.
        if (maid.f_19797_ % REFRESH_INTERVAL != 0) {
            return;
        }
        applyAll(maid);
    }

    /** 立刻全量施加一次，不用空等到下次 5 秒续期。 */
    public static void applyNow(EntityMaid maid) {
        if (!MaidMiningConfig.SPEC.isLoaded()) {
            return;
        }
        applyAll(maid);
    }

    /**
     * Each effect is gated separately, so switching off one option only stops renewing that
     * effect.
     */
    private static void applyAll(EntityMaid maid) {
        apply(maid, MobEffects.f_19619_, MaidMiningConfig.EFFECT_GLOWING);
        apply(maid, MobEffects.f_19607_, MaidMiningConfig.EFFECT_FIRE_RESISTANCE);
        apply(maid, MobEffects.f_19608_, MaidMiningConfig.EFFECT_WATER_BREATHING);
    }

    private static void apply(EntityMaid maid, MobEffect effect,
                              ForgeConfigSpec.BooleanValue enabled) {
        if (!enabled.get()) {
            return;
        }
        // Amplifier 0 means level I. The three false flags make it non-ambient, with no particles
        // and no icon.
        maid.m_7292_(new MobEffectInstance(effect, DURATION, 0, false, false, false));
    }
}
