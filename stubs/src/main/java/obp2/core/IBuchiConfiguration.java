package obp2.core;

/**
 * Stand-in for the host's API: a configuration of a Büchi automaton.
 */
public interface IBuchiConfiguration {
    boolean isAccepting();
}
