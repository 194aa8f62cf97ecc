// Stand-in for Forge EventBus's bus implementation (host stub, not the real Forge code).
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Event> action) {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @SafeVarargs
    @Override
    public final <E extends Event> void addListener(Consumer<E> listener, E... typeWitness) {
        @SuppressWarnings("unchecked")
        Class<E> type = (Class<E>) typeWitness.getClass().getComponentType();
        addListener(type, listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <E extends Event> void addListener(Class<E> eventType, Consumer<E> listener) {
        listeners.add(new Listener(eventType, e -> listener.accept((E) e)));
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : cls.getDeclaredMethods()) {
            // Methods whose staticness does not match are skipped here, while Forge's bus rejects
            // them with an error.
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != isClass) {
                continue;
            }
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + m);
            }
            m.setAccessible(true);
            Object receiver = isClass ? null : target;
            listeners.add(new Listener(m.getParameterTypes()[0], e -> invoke(m, receiver, e)));
        }
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException re) throw re;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public boolean post(Event event) {
        // Listeners run in the order added, with no priorities.
        for (Listener l : listeners) {
            // A canceled event stops every later listener here, while Forge still calls listeners
            // that accept canceled events.
            if (event.isCanceled()) {
                break;
            }
            if (l.type().isInstance(event)) {
                l.action().accept(event);
            }
        }
        return event.isCanceled();
    }
}
