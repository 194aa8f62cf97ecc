// Stand-in for Minecraft 1.20.1's Brain (host stub, not the real game code).
package net.minecraft.world.entity.ai;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.mojang.datafixers.util.Pair;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.schedule.Activity;

/**
 * Memories by type, and behaviours grouped by activity. Every memory type counts as registered.
 * Each tick the behaviours of the active activities, by priority, start when they may and tick
 * (or stop) while they run.
 */
public class Brain<E extends LivingEntity> {
    private record Entry<E extends LivingEntity>(int priority, BehaviorControl<? super E> behavior) {}

    private final Map<MemoryModuleType<?>, Optional<?>> memories = new HashMap<>();
    private final Map<Activity, List<Entry<E>>> behaviors = new LinkedHashMap<>();
    private final Set<Activity> activeActivities = new LinkedHashSet<>();

    @SuppressWarnings("unchecked")
    public <U> Optional<U> m_21952_(MemoryModuleType<U> type) {
        // An unknown type gives an empty result here; the game throws for a memory type its brain
        // did not register.
        Optional<?> value = memories.get(type);
        return value == null ? Optional.empty() : (Optional<U>) value;
    }

    public <U> void m_21879_(MemoryModuleType<U> type, U value) {
        memories.put(type, Optional.ofNullable(value));
    }

    public <U> void m_21936_(MemoryModuleType<U> type) {
        memories.put(type, Optional.empty());
    }

    public boolean m_21874_(MemoryModuleType<?> type) {
        return m_21952_(type).isPresent();
    }

    public boolean m_21876_(MemoryModuleType<?> type, MemoryStatus status) {
        return switch (status) {
            case REGISTERED -> true;
            case VALUE_PRESENT -> m_21874_(type);
            case VALUE_ABSENT -> !m_21874_(type);
        };
    }

    public Set<Activity> m_147340_() {
        return activeActivities;
    }

    public List<BehaviorControl<? super E>> m_21956_() {
        List<BehaviorControl<? super E>> running = new ArrayList<>();
        for (List<Entry<E>> list : behaviors.values()) {
            for (Entry<E> e : list) {
                if (e.behavior().getStatus() == BehaviorControl.Status.RUNNING) {
                    running.add(e.behavior());
                }
            }
        }
        return running;
    }

    /** Host: adds behaviours (priority, behaviour) to an activity. */
    public void addActivity(Activity activity, List<? extends Pair<Integer, ? extends BehaviorControl<? super E>>> tasks) {
        List<Entry<E>> list = behaviors.computeIfAbsent(activity, a -> new ArrayList<>());
        for (Pair<Integer, ? extends BehaviorControl<? super E>> p : tasks) {
            list.add(new Entry<>(p.getFirst(), p.getSecond()));
        }
        list.sort(Comparator.comparingInt(Entry::priority));
    }

    /** Host: makes only this activity (and CORE) active. */
    public void setActiveActivity(Activity activity) {
        activeActivities.clear();
        activeActivities.add(Activity.CORE);
        activeActivities.add(activity);
    }

    /** Host: stops every running behaviour and forgets all behaviours. */
    public void removeAllBehaviors(ServerLevel level, E entity) {
        stopAll(level, entity);
        behaviors.clear();
    }

    public void stopAll(ServerLevel level, E entity) {
        long time = level.m_46467_();
        for (BehaviorControl<? super E> b : m_21956_()) {
            b.doStop(level, entity, time);
        }
    }

    /** Host: one brain tick. */
    public void tick(ServerLevel level, E entity) {
        long time = level.m_46467_();
        // Unlike the game, no sensors run and no memories expire, a behaviour started this tick is
        // not ticked until the next, and running behaviours of inactive activities are stopped
        // instead of ticking on.
        for (Map.Entry<Activity, List<Entry<E>>> group : new ArrayList<>(behaviors.entrySet())) {
            boolean active = activeActivities.contains(group.getKey());
            for (Entry<E> e : new ArrayList<>(group.getValue())) {
                BehaviorControl<? super E> b = e.behavior();
                if (b.getStatus() == BehaviorControl.Status.RUNNING) {
                    if (active) {
                        b.tickOrStop(level, entity, time);
                    } else {
                        b.doStop(level, entity, time);
                    }
                } else if (active) {
                    b.tryStart(level, entity, time);
                }
            }
        }
    }
}
