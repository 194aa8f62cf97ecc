// Stand-in for Minecraft 1.20.1's MobEffectInstance (host stub, not the real game code).
package net.minecraft.world.effect;

/** An effect with a duration in ticks (-1 = infinite) and an amplifier (0 = level I). */
public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;

    private final MobEffect effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffect m_19544_() { return effect; }
    public int m_19564_() { return amplifier; }
    public boolean m_267577_() { return duration == INFINITE_DURATION; }

    /** Host: counts one tick down; false once the effect has run out. */
    public boolean tick() {
        if (m_267577_()) {
            return true;
        }
        duration--;
        return duration > 0;
    }

    /** Host: the other instance replaces this one (higher amplifier, or same amplifier and longer). */
    public boolean isWeakerThan(MobEffectInstance other) {
        if (other.amplifier != amplifier) {
            return other.amplifier > amplifier;
        }
        if (m_267577_()) {
            return false;
        }
        return other.m_267577_() || other.duration > duration;
    }
}
