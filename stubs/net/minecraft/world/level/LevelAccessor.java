// Stand-in for Minecraft 1.20.1's LevelAccessor (host stub, not the real game code).
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.gameevent.GameEvent;

public interface LevelAccessor extends LevelReader, LevelWriter {
    void m_220407_(GameEvent event, BlockPos pos, GameEvent.Context context);
    void m_5898_(@Nullable Player player, int type, BlockPos pos, int data);

    default void m_142346_(@Nullable Entity entity, GameEvent event, BlockPos pos) {
        m_220407_(event, pos, GameEvent.Context.m_223717_(entity));
    }

    default void m_46796_(int type, BlockPos pos, int data) { m_5898_(null, type, pos, data); }
}
