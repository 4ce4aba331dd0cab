package obp2.core;

/**
 * Stand-in for the host's API: keeps the configurations and transitions met during a run.
 */
public interface IStateSpaceManager<C, A, O> {
    /**
     * Keeps the configuration unless an equal one is kept already; gives back that one, or null.
     */
    C putIfAbsent(C configuration);

    /**
     * Records the transition that the action fires from the source, once however often it is
     * recorded.
     */
    void recordTransition(C source, A action);

    int size();

    int transitionCount();
}
