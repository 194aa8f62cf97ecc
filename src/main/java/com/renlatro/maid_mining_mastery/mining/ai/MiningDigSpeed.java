/*
 * Reproduces the player mining formula for a maid, so mining can advance a break counter each
 * tick. compute builds the raw speed from the tool, enchantment, potion-effect and position
 * factors. progressPerTick handles the hardness shortcuts first, then divides that speed by
 * hardness and by 30 or 100, depending on hasCorrectToolForDrops.
 */
package com.renlatro.maid_mining_mastery.mining.ai;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffectUtil;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 女仆挖掘速度，按原版挖掘速度公式计算：
 * <pre>
 *   progressPerTick = 方块速度 / 硬度 / 倍率
 *   硬度 == 0 → 每刻 1 / 硬度 &lt; 0 → 0（永不）
 * </pre>
 * 方块速度 = 工具对该方块的速度（含效率附魔）× 急迫 × 挖掘疲劳 × 水中/离地衰减，
 * 倍率与「能否正常掉落」挂钩（能为 30，否则 100）。
 */
public final class MiningDigSpeed {
    private MiningDigSpeed() {
    }

    /**
     * 女仆用某把工具挖某个方块时的方块速度。
     */
    public static float compute(LivingEntity entity, ItemStack tool, BlockState state) {
        float speed = tool.m_41691_(state);
        if (speed > 1.0F) {
            int efficiency = EnchantmentHelper.m_44926_(entity);
            if (efficiency > 0 && !tool.m_41619_()) {
                // The enchantment bonus is added only when the base speed already exceeds 1: level
                // 3 on a base speed of 8 gives 8 + 9 + 1 = 18.
                speed += efficiency * efficiency + 1;
            }
        }
        if (MobEffectUtil.m_19584_(entity)) {
            // Each amplifier step adds 20%, so amplifier 1 gives a factor of 1 + 2 × 0.2 = 1.4.
            speed *= 1.0F + (MobEffectUtil.m_19586_(entity) + 1) * 0.2F;
        }
        MobEffectInstance digSlowdown = entity.m_21124_(MobEffects.f_19599_);
        if (digSlowdown != null) {
            // Amplifiers above 2 all share the smallest factor.
            float multiplier = switch (digSlowdown.m_19564_()) {
                case 0 -> 0.3F;
                case 1 -> 0.09F;
                case 2 -> 0.0027F;
                default -> 0.00081F;
            };
            speed *= multiplier;
        }
        boolean inWater = entity.m_20069_() || entity.m_204029_(FluidTags.f_13131_);
        // 在水中且没有水下速掘时减速
        if (inWater && !EnchantmentHelper.m_44934_(entity)) {
            speed /= 5.0F;
        }
        // The airborne penalty applies only out of water, so the two divisions by 5 never stack.
        if (!entity.m_20096_() && !inWater) {
            speed /= 5.0F;
        }
        return speed;
    }

    /** 女仆主手物品能否让方块走正常掉落路径。 */
    public static boolean hasCorrectToolForDrops(LivingEntity entity, BlockState state) {
        return !state.m_60834_() || entity.m_21205_().m_41735_(state);
    }

    /** 每刻的挖掘进度。 */
    public static float progressPerTick(LivingEntity entity, ItemStack tool, BlockState state, float hardness) {
        // Negative hardness never progresses; zero hardness completes in a single tick.
        if (hardness < 0.0F) {
            return 0.0F;
        }
        if (hardness == 0.0F) {
            return 1.0F;
        }
        float speed = compute(entity, tool, state);
        int divisor = hasCorrectToolForDrops(entity, state) ? 30 : 100;
        // Speed 18, hardness 3 and the correct tool give 18 / 3 / 30 = 0.2 per tick, which reaches
        // 1 in 5 ticks; the divisor is judged from the main-hand item, not from the tool argument.
        return speed / hardness / divisor;
    }
}
