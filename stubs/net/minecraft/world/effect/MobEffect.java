// Stand-in for Minecraft 1.20.1's MobEffect (host stub, not the real game code).
package net.minecraft.world.effect;

public class MobEffect {
    /** Host: an effect known by its id path (effects are told apart by identity). */
    public MobEffect(String name) {
    }
}
