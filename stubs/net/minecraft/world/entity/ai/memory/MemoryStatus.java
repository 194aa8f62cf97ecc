// Stand-in for Minecraft 1.20.1's MemoryStatus (host stub, not the real game code).
package net.minecraft.world.entity.ai.memory;

public enum MemoryStatus { VALUE_PRESENT, VALUE_ABSENT, REGISTERED }
