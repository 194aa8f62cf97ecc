// Stand-in for Minecraft 1.20.1's InteractionResult (host stub, not the real game code).
package net.minecraft.world;

public enum InteractionResult { SUCCESS, CONSUME, PASS }
