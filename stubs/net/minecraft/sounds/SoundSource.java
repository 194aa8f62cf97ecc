// Stand-in for Minecraft 1.20.1's SoundSource (host stub, not the real game code).
package net.minecraft.sounds;

public enum SoundSource { BLOCKS }
