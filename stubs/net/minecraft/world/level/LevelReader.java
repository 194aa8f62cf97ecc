// Stand-in for Minecraft 1.20.1's LevelReader (host stub, not the real game code).
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}
