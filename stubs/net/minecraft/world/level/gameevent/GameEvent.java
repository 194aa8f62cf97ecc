// Stand-in for Minecraft 1.20.1's GameEvent (host stub, not the real game code).
package net.minecraft.world.level.gameevent;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public class GameEvent {
    public static final GameEvent f_157794_ = new GameEvent("block_destroy");

    /** Game events are told apart by identity; nothing listens to them here. */
    public GameEvent(String name) { }

    /** What caused the event; nothing reads it here. */
    public static final class Context {
        private Context() { }

        public static Context m_223717_(@Nullable Entity entity) { return new Context(); }
        public static Context m_223719_(@Nullable Entity entity, @Nullable BlockState state) { return new Context(); }
    }
}
