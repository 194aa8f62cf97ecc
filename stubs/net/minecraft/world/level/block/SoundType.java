// Stand-in for Minecraft 1.20.1's SoundType (host stub, not the real game code).
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType STONE = named("stone");
    public static final SoundType GRAVEL = named("gravel");
    public static final SoundType DEEPSLATE = named("deepslate");
    public static final SoundType EMPTY = named("empty");

    private final float volume, pitch;
    private final SoundEvent breakSound, placeSound, hitSound;

    /**
     * Takes no step or fall sound, unlike Minecraft's SoundType constructor, which takes those two
     * as well.
     */
    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent placeSound, SoundEvent hitSound) {
        this.volume = volume; this.pitch = pitch;
        this.breakSound = breakSound; this.placeSound = placeSound; this.hitSound = hitSound;
    }

    private static SoundType named(String name) {
        return new SoundType(1.0F, 1.0F, new SoundEvent(new ResourceLocation("block." + name + ".break")),
                new SoundEvent(new ResourceLocation("block." + name + ".place")),
                new SoundEvent(new ResourceLocation("block." + name + ".hit")));
    }

    public float m_56773_() { return volume; }
    public float m_56774_() { return pitch; }
    public SoundEvent m_56775_() { return breakSound; }
    public SoundEvent m_56777_() { return placeSound; }
    public SoundEvent m_56778_() { return hitSound; }
}
