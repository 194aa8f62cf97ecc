/*
 * Keeps four effects on maids whose task uid matches the mining task, and removes them once the
 * task differs. On each mining tick, applyInfiniteEffect re-adds an effect only when it is
 * missing, has another amplifier, or fails the m_267577_ check. Otherwise the existing instance is
 * left alone. removeEffect strips an effect only if the current instance has the same amplifier
 * and passes that check, so effects with any other amplifier stay untouched.
 */
package com.renlatro.shx_touhou_little_maid_mining.protection;

import com.github.tartaricacid.touhoulittlemaid.api.event.MaidTickEvent;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 女仆挖矿时保持 4 种效果：
 * 1. 抗性提升 5级 (resistance, amplifier 4)
 * 2. 水下呼吸 (water_breathing, amplifier 0)
 * 3. 抗火 (fire_resistance, amplifier 0)
 * 4. 发光 (glowing, amplifier 0)
 * 挖矿时添加，不挖矿时移除
 */
@Mod.EventBusSubscriber(modid = "shx_touhou_little_maid_mining")
public class MaidMiningResistanceHandler {

    private static final ResourceLocation MINING_TASK_ID = new ResourceLocation("shx_touhou_little_maid_mining", "maid_mining_task");

    // 4 种效果：按顺序 抗性提升 V、水下呼吸、抗火、发光
    private static final EffectEntry[] MINING_EFFECTS = new EffectEntry[] {
            new EffectEntry(MobEffects.f_19606_, 4),
            new EffectEntry(MobEffects.f_19608_, 0),
            new EffectEntry(MobEffects.f_19607_, 0),
            new EffectEntry(MobEffects.f_19619_, 0)
    };

    @SubscribeEvent
    public static void onMaidTick(MaidTickEvent event) {
        EntityMaid maid = event.getMaid();
        // Events with no maid, or whose level passes the m_5776_ check, are skipped.
        if (maid == null || maid.m_9236_().m_5776_()) return;

        boolean isMining = maid.getTask() != null
                && MINING_TASK_ID.equals(maid.getTask().getUid());

        if (isMining) {
            for (EffectEntry e : MINING_EFFECTS) {
                applyInfiniteEffect(maid, e.effect, e.amplifier);
            }
        } else {
            for (EffectEntry e : MINING_EFFECTS) {
                removeEffect(maid, e.effect, e.amplifier);
            }
        }
    }

    private static void applyInfiniteEffect(EntityMaid maid, MobEffect effect, int amplifier) {
        MobEffectInstance existing = maid.m_21124_(effect);
        // Returning early for an already matching instance avoids rebuilding the effect on every
        // tick.
        if (existing != null && existing.m_19564_() == amplifier && existing.m_267577_()) {
            return;
        }
        // A duration of -1 with amplifier and two false flags builds the instance that the
        // m_267577_ check later recognises.
        MobEffectInstance instance = new MobEffectInstance(effect, -1, amplifier, false, false);
        // The maid is passed as its own source entity.
        maid.m_147215_(instance, maid);
    }

    private static void removeEffect(EntityMaid maid, MobEffect effect, int amplifier) {
        MobEffectInstance existing = maid.m_21124_(effect);
        // 仅移除我们添加的（等级与无限时长一致）
        if (existing != null && existing.m_267577_() && existing.m_19564_() == amplifier) {
            // The whole effect is removed, not just one instance of it.
            maid.m_21195_(effect);
        }
    }

    /**
     * Pairs each effect with its amplifier, so adding and removing match on the same level.
     */
    private record EffectEntry(MobEffect effect, int amplifier) {}
}
