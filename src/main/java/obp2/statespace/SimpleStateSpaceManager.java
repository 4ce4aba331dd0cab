package obp2.statespace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import obp2.core.IStateSpaceManager;

/**
 * Keeps each distinct configuration once, by equals and hashCode, and each distinct transition,
 * as its source and action.
 */
public class SimpleStateSpaceManager<C, A, O> implements IStateSpaceManager<C, A, O> {
    protected final Map<C, C> configurations = new HashMap<>();
    /**
     * The key is the source and action alone, so equal pairs count once. List.of throws
     * NullPointerException on a null source or action.
     */
    protected final Set<List<Object>> transitions = new HashSet<>();

    @Override
    public C putIfAbsent(C configuration) {
        // Null for a new configuration; otherwise the earlier equal instance, which stays both key
        // and value.
        return configurations.putIfAbsent(configuration, configuration);
    }

    @Override
    public void recordTransition(C source, A action) {
        transitions.add(List.of(source, action));
    }

    @Override
    public int size() {
        return configurations.size();
    }

    @Override
    public int transitionCount() {
        return transitions.size();
    }
}
