// Stand-in for Minecraft 1.20.1's Behavior (host stub, not the real game code).
package net.minecraft.world.entity.ai.behavior;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public abstract class Behavior<E extends LivingEntity> implements BehaviorControl<E> {
    protected final Map<MemoryModuleType<?>, MemoryStatus> entryCondition;
    private final int minDuration;
    private final int maxDuration;
    private Status status = Status.STOPPED;
    private long endTimestamp;

    public Behavior(Map<MemoryModuleType<?>, MemoryStatus> entryCondition) {
        this(entryCondition, 60);
    }

    public Behavior(Map<MemoryModuleType<?>, MemoryStatus> entryCondition, int duration) {
        this(entryCondition, duration, duration);
    }

    public Behavior(Map<MemoryModuleType<?>, MemoryStatus> entryCondition, int minDuration, int maxDuration) {
        this.entryCondition = entryCondition;
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public final boolean tryStart(ServerLevel level, E entity, long gameTime) {
        if (hasRequiredMemories(entity) && m_6114_(level, entity)) {
            status = Status.RUNNING;
            int spread = maxDuration - minDuration;
            // With equal durations no random number is drawn, and a maximum below the minimum
            // yields the minimum; the game always draws, and throws on a bound that is not
            // positive.
            int duration = minDuration + (spread > 0 ? level.m_213780_().m_188503_(spread + 1) : 0);
            endTimestamp = gameTime + duration;
            m_6735_(level, entity, gameTime);
            return true;
        }
        return false;
    }

    @Override
    public final void tickOrStop(ServerLevel level, E entity, long gameTime) {
        if (!m_7773_(gameTime) && m_6737_(level, entity, gameTime)) {
            m_6725_(level, entity, gameTime);
        } else {
            doStop(level, entity, gameTime);
        }
    }

    @Override
    public final void doStop(ServerLevel level, E entity, long gameTime) {
        status = Status.STOPPED;
        m_6732_(level, entity, gameTime);
    }

    private boolean hasRequiredMemories(E entity) {
        for (Map.Entry<MemoryModuleType<?>, MemoryStatus> e : entryCondition.entrySet()) {
            if (!entity.m_6274_().m_21876_(e.getKey(), e.getValue())) {
                return false;
            }
        }
        return true;
    }

    protected void m_6735_(ServerLevel level, E entity, long gameTime) {
    }

    protected void m_6725_(ServerLevel level, E entity, long gameTime) {
    }

    protected void m_6732_(ServerLevel level, E entity, long gameTime) {
    }

    protected boolean m_6737_(ServerLevel level, E entity, long gameTime) {
        return false;
    }

    protected boolean m_7773_(long gameTime) {
        return gameTime > endTimestamp;
    }

    protected boolean m_6114_(ServerLevel level, E owner) {
        return true;
    }
}
