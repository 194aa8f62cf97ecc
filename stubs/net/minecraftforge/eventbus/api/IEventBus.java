// Stand-in for Forge EventBus's IEventBus (host stub, not the real Forge code).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /**
     * The event type is read from the varargs witness array javac creates for the inferred E
     * (so a method ref or typed lambda gives its own parameter type; an untyped lambda gets Event).
     */
    @SuppressWarnings("unchecked")
    <E extends Event> void addListener(Consumer<E> listener, E... typeWitness);

    <E extends Event> void addListener(Class<E> eventType, Consumer<E> listener);

    /** A Class subscribes its static @SubscribeEvent methods, any other object its instance ones. */
    void register(Object target);

    /** Returns true if the event was canceled. */
    boolean post(Event event);
}
