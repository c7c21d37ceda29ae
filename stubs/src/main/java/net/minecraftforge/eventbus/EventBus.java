// Stand-in for the host (Minecraft / Forge / libraries): not part of the mod.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * A plain event bus: listeners kept in priority order (registration order within a priority), each
 * called with the posted events of its type and subtypes. Canceled events skip the listeners that do
 * not receive canceled events.
 */
public class EventBus implements IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Object> registered = ConcurrentHashMap.newKeySet();

    @Override
    public void register(Object target) {
        if (!registered.add(target)) return;
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
            if (sub == null) continue;
            if (Modifier.isStatic(method.getModifiers()) != isClass) {
                throw new IllegalArgumentException("Expected @SubscribeEvent method " + method + (isClass ? " to be static" : " to NOT be static")
                        + " because register was called with " + (isClass ? "a class" : "an instance"));
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent annotation, but takes " + params.length
                        + " arguments or an argument that is not an Event");
            }
            Object receiver = isClass ? null : target;
            method.setAccessible(true);
            add(new Listener(sub.priority(), sub.receiveCanceled(), params[0], event -> invoke(method, receiver, event), method));
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) { addListener(EventPriority.NORMAL, false, consumer); }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) { addListener(priority, false, consumer); }

    /** The event type of a bare consumer is erased: see {@link Listener#call}. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Consumer<T> consumer) {
        add(new Listener(priority, receiveCanceled, null, (Consumer<Event>) consumer, consumer));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(priority, receiveCanceled, eventType, (Consumer<Event>) consumer, consumer));
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (event.isCanceled() && !listener.receiveCanceled) continue;
            listener.call(event);
        }
        return event.isCanceled();
    }

    private synchronized void add(Listener listener) {
        int i = listeners.size();
        while (i > 0 && listeners.get(i - 1).priority.ordinal() > listener.priority.ordinal()) i--;
        listeners.add(i, listener);
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            throw EventBus.<RuntimeException>rethrow(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E rethrow(Throwable t) throws E {
        throw (E) t;
    }

    private static final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        final Class<?> type; // null: erased, learnt per event class
        final Consumer<Event> consumer;
        final Object origin;
        final Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();

        Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> consumer, Object origin) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.type = type;
            this.consumer = consumer;
            this.origin = origin;
        }

        /**
         * A consumer without a class is tried with each event class once: a ClassCastException raised
         * where the event enters the consumer (its own class, or this frame when the lambda's frames are
         * hidden) means "not this type" and is remembered; any other exception is the listener's own.
         * Once the JIT has compiled the consumer's cast it may throw its preallocated exception, which has
         * no frames and no message (-XX:+OmitStackTraceInFastThrow): at a first delivery that one is the cast too.
         */
        void call(Event event) {
            if (type != null) {
                if (type.isInstance(event)) consumer.accept(event);
                return;
            }
            Boolean ok = accepts.get(event.getClass());
            if (ok == Boolean.FALSE) return;
            try {
                consumer.accept(event);
            } catch (ClassCastException e) {
                StackTraceElement[] trace = e.getStackTrace();
                String top = trace.length == 0 ? "" : trace[0].getClassName();
                boolean fastThrow = trace.length == 0 && e.getMessage() == null;
                if (ok == null && (fastThrow || top.equals(origin.getClass().getName()) || top.equals(Listener.class.getName()))) {
                    accepts.put(event.getClass(), Boolean.FALSE);
                    return;
                }
                throw e;
            }
            if (ok == null) accepts.put(event.getClass(), Boolean.TRUE);
        }
    }
}
