package obp2.core;

/**
 * Stand-in for the host's API: the automaton that the Büchi algorithms search.
 */
public interface IProductAutomaton<C, A> {
    Iterable<C> initialConfigurationsIterable();

    Iterable<C> getPostIterable(C configuration);
}
