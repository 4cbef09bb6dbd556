// Stand-in for Forge 47 (stubs/): dispatches events by the handlers' parameter type, in priority order.
package net.minecraftforge.eventbus;

import java.lang.invoke.SerializedLambda;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Handler(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {
    }

    private final List<Handler> handlers = new ArrayList<>();

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass)
                continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take one Event");
            Object receiver = isClass ? null : target;
            add(new Handler(params[0], sub.priority(), sub.receiveCanceled(), e -> invoke(m, receiver, e)));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Listener<T> listener) {
        Class<?> type = listenerType(listener);
        add(new Handler(type, EventPriority.NORMAL, false, e -> ((Consumer<Event>) (Consumer<?>) listener).accept(e)));
    }

    @Override
    public boolean post(Event event) {
        for (Handler h : List.copyOf(handlers)) {
            if (h.type.isInstance(event) && (!event.isCanceled() || h.receiveCanceled))
                h.call.accept(event);
        }
        return event.isCanceled();
    }

    private void add(Handler h) {
        handlers.add(h);
        handlers.sort(Comparator.comparing(Handler::priority)); // stable: registration order within a priority
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException re)
                throw re;
            if (cause instanceof Error err)
                throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    /** The event class a lambda or method reference takes, read from its serialized form. */
    private static Class<?> listenerType(Object listener) {
        // Works only for listeners that have a writeReplace method, that is serializable lambdas;
        // Forge resolves the event type with TypeTools and needs no serialized form.
        try {
            Method writeReplace = listener.getClass().getDeclaredMethod("writeReplace");
            writeReplace.setAccessible(true);
            SerializedLambda sl = (SerializedLambda) writeReplace.invoke(listener);
            String sig = sl.getInstantiatedMethodType(); // e.g. (Lpkg/SomeEvent;)V
            String name = sig.substring(2, sig.indexOf(';')).replace('/', '.');
            return Class.forName(name, false, listener.getClass().getClassLoader());
        } catch (ReflectiveOperationException | ClassCastException | StringIndexOutOfBoundsException ex) {
            throw new IllegalArgumentException("Cannot find the event type of listener " + listener, ex);
        }
    }
}
