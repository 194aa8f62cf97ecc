// Stand-in for Minecraft 1.20.1's LevelEntityGetter (host stub, not the real game code).
package net.minecraft.world.level.entity;

public interface LevelEntityGetter<T> {
    Iterable<T> m_142273_();
}
