package obp2.core;

import java.util.Collection;

/**
 * Stand-in for the host's API: the result of firing one transition.
 */
public interface IFiredTransition<C, A, O> {
    Collection<C> getTargets();
}
