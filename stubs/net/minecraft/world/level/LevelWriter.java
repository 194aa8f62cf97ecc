// Stand-in for Minecraft 1.20.1's LevelWriter (host stub, not the real game code).
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public interface LevelWriter {
    boolean m_7740_(BlockPos pos, boolean drop, @Nullable Entity breaker, int recursionLeft);

    default boolean m_46961_(BlockPos pos, boolean drop) { return m_46953_(pos, drop, null); }
    default boolean m_46953_(BlockPos pos, boolean drop, @Nullable Entity breaker) { return m_7740_(pos, drop, breaker, 512); }
}
