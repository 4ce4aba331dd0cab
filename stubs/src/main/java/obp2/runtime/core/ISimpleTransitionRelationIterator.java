package obp2.runtime.core;

import java.util.Iterator;

/**
 * Stand-in for the host's API: a transition relation given as iterators over configurations.
 */
public interface ISimpleTransitionRelationIterator<C> {
    Iterator<C> initialIterator();

    Iterator<C> nextIterator(C configuration);

    boolean isAccepting(C configuration);

    /**
     * An Iterable over the given iterator, for a for-each loop.
     */
    default Iterable<C> iterable(Iterator<C> iterator) {
        return () -> iterator;
    }
}
