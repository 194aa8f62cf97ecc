// Stand-in for Minecraft 1.20.1's SoundEvent (host stub, not the real game code).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    /** Sounds are told apart by identity; nothing plays them here. */
    public SoundEvent(ResourceLocation location) { }
}
