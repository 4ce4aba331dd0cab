/*
 * Runs the depth-aware bounded breadth-first search and probes the successors of each
 * configuration taken from the frontier; a configuration with none is counted and printed as the
 * text of its tree projection.
 */
package obp2.algorithms.bitstate;

import java.util.Iterator;
import java.util.function.Function;

import obp2.core.IConfiguration;
import obp2.core.IStateSpaceManager;
import obp2.runtime.core.ILanguageModule;
import obp2.runtime.core.ITransitionRelation;
import obp2.runtime.core.TreeItem;

/**
 * Counts deadlocks during the depth-aware search. checkAcceptation always returns false, so the
 * search never stops early and, once its frontier is empty, reports the property as holding.
 */
public class BFS_BitState_DepthAware_CountDeadlocks<C extends IConfiguration, A> extends BFS_BitState_DepthAware<C, A> {

    public BFS_BitState_DepthAware_CountDeadlocks(ITransitionRelation<Object, Object, Object> runtime, IStateSpaceManager<C, A, Object> stateSpaceManager) {
        super(runtime, stateSpaceManager);
    }

    public BFS_BitState_DepthAware_CountDeadlocks(ITransitionRelation<Object, Object, Object> runtime, Function<byte[], Integer> hashLambda) {
        super(runtime, hashLambda);
    }

    private int deadlockCount;

    @Override
    protected void reset() {
        super.reset();
        // Called from the superclass constructor and from each initialize, so the count restarts
        // on every execute.
        deadlockCount = 0;
    }

    /**
     * Deserializes with the module's marshaller, projects the result to a tree and uses its string
     * form for the printout.
     */
    private static <C> String projectConfiguration(ILanguageModule<C, ?, ?> languageModule, byte[] configuration) {
        final C original = languageModule.getMarshaller().deserializeConfiguration(configuration);
        final TreeItem treeItem = languageModule.getTreeProjector().projectConfiguration(original);
        return treeItem.toString();
    }

    private void checkDeadlock(byte[] configuration) {
        // Asks for a fresh successor iterator, so the successors of every expanded configuration
        // are requested twice, here and in execute.
        final Iterator<byte[]> nextIterator = simpleTransitionRelation.nextIterator(configuration);
        if (!nextIterator.hasNext()) {
            deadlockCount++;
            final String originalString = projectConfiguration(languageModule, configuration);
            System.out.println("Deadlock " + deadlockCount + " :  " + originalString);
        }
    }

    @Override
    protected boolean checkAcceptation(byte[] configuration) {
        checkDeadlock(configuration);
        return false;
    }
}
