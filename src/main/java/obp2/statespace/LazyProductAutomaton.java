package obp2.statespace;

import java.util.function.Supplier;

import obp2.core.IConfiguration;
import obp2.core.IProductAutomaton;
import obp2.core.IStateSpaceManager;
import obp2.runtime.core.ITransitionRelation;

/**
 * Computes the configurations of the runtime when they are asked for, and passes each through the
 * state space manager, so an equal configuration always comes back as the same instance.
 */
public class LazyProductAutomaton<C extends IConfiguration, A> implements IProductAutomaton<C, A> {
    protected final ITransitionRelation<C, A, ?> runtime;
    protected final IStateSpaceManager<C, A, ?> stateSpaceManager;
    protected final Supplier<?> metadataSupplier;

    public LazyProductAutomaton(ITransitionRelation<C, A, ?> runtime, IStateSpaceManager<C, A, ?> stateSpaceManager, Supplier<?> metadataSupplier) {
        this.runtime = runtime;
        this.stateSpaceManager = stateSpaceManager;
        this.metadataSupplier = metadataSupplier;
    }

    @Override
    public Iterable<C> initialConfigurationsIterable() {
        // Each walk calls the runtime again and passes every initial configuration through the
        // manager, so a second walk gives back the instances the first one kept.
        return () -> runtime.initialConfigurations().stream().map(this::known).iterator();
    }

    @Override
    public Iterable<C> getPostIterable(C source) {
        // Nothing is fired until the walk pulls on it. An action is recorded as soon as it is
        // reached, before its targets are fired, even when it has none. A walk left early records
        // no later action.
        return () -> runtime.fireableTransitionsFrom(source).stream()
                .peek(action -> stateSpaceManager.recordTransition(source, action))
                .flatMap(action -> runtime.fireOneTransition(source, action).getTargets().stream())
                .map(this::known)
                .iterator();
    }

    /**
     * The instance kept for the configuration; one seen for the first time gets its metadata here.
     */
    protected C known(C configuration) {
        // Null means the configuration was new, and the manager now keeps this very instance. That
        // is why its metadata can be set after the put. If the manager hashes it, the metadata
        // must not enter equals or hashCode.
        final C kept = stateSpaceManager.putIfAbsent(configuration);
        if (kept != null) return kept;
        configuration.setMetadata(metadataSupplier.get());
        return configuration;
    }
}
