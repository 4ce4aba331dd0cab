package announce4j;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for the host's API: hands each announced event to the listeners subscribed to its
 * class, in the announcing thread.
 */
public class Announcer {
    private final Map<Class<?>, List<Consumer<Object>>> listeners = new HashMap<>();

    /**
     * The flag is the one the sources pass; this stand-in delivers every event the same way.
     */
    public Announcer(boolean flag) {
    }

    public <E> void subscribe(Class<E> eventClass, Consumer<? super E> listener) {
        listeners.computeIfAbsent(eventClass, k -> new ArrayList<>()).add(event -> listener.accept(eventClass.cast(event)));
    }

    public void announce(Object event) {
        listeners.getOrDefault(event.getClass(), List.of()).forEach(listener -> listener.accept(event));
    }
}
