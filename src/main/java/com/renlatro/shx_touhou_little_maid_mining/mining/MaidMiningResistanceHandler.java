/*
 * While the maid's task uid equals the mining id, this handler keeps a fixed set of hidden,
 * infinite effects on her, checking on every server-side maid tick. On any other task, it removes
 * each listed effect only if that effect is infinite and has the listed amplifier. So the same
 * effect type from another source, with a finite duration or a different amplifier, is left alone.
 */
package com.renlatro.shx_touhou_little_maid_mining.mining;

import com.github.tartaricacid.touhoulittlemaid.api.event.MaidTickEvent;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shx_touhou_little_maid_mining")
public class MaidMiningResistanceHandler {

    private static final ResourceLocation MINING_TASK_ID =
            new ResourceLocation("shx_touhou_little_maid_mining", "mining");

    /**
     * Each entry pairs an effect with an amplifier. The amplifier also identifies an effect as
     * this handler's own when it is removed.
     */
    private static final EffectEntry[] MINING_EFFECTS = {
            new EffectEntry(MobEffects.f_19606_, 5),
            new EffectEntry(MobEffects.f_19608_, 0),
            new EffectEntry(MobEffects.f_19607_, 0)
    };

    @SubscribeEvent
    public static void onMaidTick(MaidTickEvent event) {
        EntityMaid maid = event.getMaid();
        if (maid == null || maid.m_9236_().m_5776_()) return;

        boolean isMining = maid.getTask() != null
                && MINING_TASK_ID.equals(maid.getTask().getUid());

        if (isMining) {
            for (EffectEntry entry : MINING_EFFECTS) {
                applyInfiniteEffect(maid, entry.effect, entry.amplifier);
            }
        } else {
            for (EffectEntry entry : MINING_EFFECTS) {
                removeEffect(maid, entry.effect, entry.amplifier);
            }
        }
    }

    /**
     * Apply an infinite duration effect only if absent or different.
     */
    private static void applyInfiniteEffect(EntityMaid maid, MobEffect effect, int amplifier) {
        MobEffectInstance existing = maid.m_21124_(effect);
        // Returning early when a matching infinite instance is present stops the effect from being
        // re-added on every tick.
        if (existing != null && existing.m_19564_() == amplifier && existing.m_267577_()) return;
        // A duration of -1 means infinite. The two false flags make the effect non-ambient and
        // hide its particles.
        MobEffectInstance instance = new MobEffectInstance(
                effect, -1, amplifier, false, false
        );
        maid.m_147215_(instance, maid);
    }

    private static void removeEffect(EntityMaid maid, MobEffect effect, int amplifier) {
        MobEffectInstance existing = maid.m_21124_(effect);
        if (existing != null && existing.m_267577_() && existing.m_19564_() == amplifier) {
            maid.m_21195_(effect);
        }
    }

    private record EffectEntry(MobEffect effect, int amplifier) {}
}
