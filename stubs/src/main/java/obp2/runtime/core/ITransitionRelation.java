package obp2.runtime.core;

import java.util.Collection;

import obp2.core.IFiredTransition;

/**
 * Stand-in for the host's API: the configurations of a model and the transitions between them.
 */
public interface ITransitionRelation<C, A, O> {
    ILanguageModule<C, A, O> getModule();

    /**
     * A set of configurations.
     */
    Collection<C> initialConfigurations();

    Collection<A> fireableTransitionsFrom(C source);

    IFiredTransition<C, A, O> fireOneTransition(C source, A action);
}
