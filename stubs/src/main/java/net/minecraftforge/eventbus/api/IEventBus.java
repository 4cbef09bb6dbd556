// Stand-in for Forge 47 (stubs/): the event bus interface the mod registers on and posts to.
package net.minecraftforge.eventbus.api;

import java.io.Serializable;
import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    void register(Object target);

    /**
     * Adds one handler; its event type is read from the lambda or method reference, which the
     * Serializable target type lets the bus see (Forge reads the generic type instead).
     */
    <T extends Event> void addListener(Listener<T> listener);

    /** Runs the matching handlers; true when the event ended canceled. */
    boolean post(Event event);

    interface Listener<T> extends Consumer<T>, Serializable {
    }
}
