// Stand-in for Minecraft 1.20.1's MobEffect (host stub, not the real game code).
package net.minecraft.world.effect;

public class MobEffect {
    private final String name;

    /** Host: an effect known by its id path. */
    public MobEffect(String name) {
        this.name = name;
    }


    @Override
    public String toString() { return name; }
}
