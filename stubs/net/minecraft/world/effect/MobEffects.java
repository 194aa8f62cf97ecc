// Stand-in for Minecraft 1.20.1's MobEffects (host stub, not the real game code).
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect DIG_SPEED = new MobEffect("haste");
    public static final MobEffect f_19599_ = new MobEffect("mining_fatigue");  // DIG_SLOWDOWN
    public static final MobEffect f_19606_ = new MobEffect("resistance");  // DAMAGE_RESISTANCE
    public static final MobEffect f_19607_ = new MobEffect("fire_resistance");  // FIRE_RESISTANCE
    public static final MobEffect f_19608_ = new MobEffect("water_breathing");  // WATER_BREATHING
    public static final MobEffect f_19619_ = new MobEffect("glowing");  // GLOWING
    public static final MobEffect CONDUIT_POWER = new MobEffect("conduit_power");
}
