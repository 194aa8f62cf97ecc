// Stand-in for Minecraft 1.20.1's MobEffectUtil (host stub, not the real game code).
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public final class MobEffectUtil {
    /** Haste or conduit power. */
    public static boolean m_19584_(LivingEntity entity) {
        return entity.m_21023_(MobEffects.DIG_SPEED) || entity.m_21023_(MobEffects.CONDUIT_POWER);
    }

    /** The higher amplifier of haste and conduit power. */
    public static int m_19586_(LivingEntity entity) {
        int haste = entity.m_21023_(MobEffects.DIG_SPEED) ? entity.m_21124_(MobEffects.DIG_SPEED).m_19564_() : 0;
        int conduit = entity.m_21023_(MobEffects.CONDUIT_POWER) ? entity.m_21124_(MobEffects.CONDUIT_POWER).m_19564_() : 0;
        return Math.max(haste, conduit);
    }
}
