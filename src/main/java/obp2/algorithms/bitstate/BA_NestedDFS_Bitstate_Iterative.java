/*
 * Checks for an accepting cycle with a nested depth-first search over byte-array configurations,
 * tracking visited states in BloomFilterN sets. The outer (blue) search runs iteratively on an
 * explicit stack of successor-iterator frames. When a configuration newly added to the blue filter
 * is accepting, hasLoopFrom runs a separate (red) search from it for a path back to it. A found
 * cycle is announced as a failed property with a counter example built from both stacks, and the
 * search stops; otherwise exhausting the blue stack announces the property as holding. stepCount
 * grows by one for every successor drawn in either search.
 */
package obp2.algorithms.bitstate;

import announce4j.Announcer;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.stream.Collectors;

import obp2.core.IConfiguration;
import obp2.core.IStateSpaceManager;
import obp2.core.execution.IExecutionController;
import obp2.core.execution.IExecutionMonitor;
import obp2.events.ExecutionEndedEvent;
import obp2.events.PropertyEvent;
import obp2.runtime.core.ILanguageModule;
import obp2.runtime.core.ISimpleTransitionRelationIterator;
import obp2.runtime.core.ITransitionRelation;

public class BA_NestedDFS_Bitstate_Iterative<C extends IConfiguration, A> implements IExecutionController<C, A> {

    protected final Announcer announcer = new Announcer(true);

    protected final IExecutionMonitor.Simple monitor = new IExecutionMonitor.Simple();

    ILanguageModule<?, ?, ?> languageModule;

    ISimpleTransitionRelationIterator<byte[]> simpleTransitionRelation;

    /**
     * Only the transition relation's module and its byte-array relation are kept; the state-space
     * manager argument is not stored.
     */
    public BA_NestedDFS_Bitstate_Iterative(ITransitionRelation<Object, Object, Object> runtime, IStateSpaceManager<C, A, Object> stateSpaceManager) {
        System.out.println("Running Nested-DFS Bitstate");
        this.languageModule = runtime.getModule();
        this.simpleTransitionRelation = languageModule.getSimpleByteArrayTransitionRelation();
    }

    public Announcer getAnnouncer() {
        return this.announcer;
    }

    public IStateSpaceManager<C, A, Object> getStateSpaceManager() {
        return null;
    }

    public BigInteger configurationCount() {
        // Sums both filter sizes plus one; redKnown is replaced on each red search, so only the
        // latest red search is counted.
        return BigInteger.valueOf(blueKnown.size() + redKnown.size() + 1);
    }

    public BigInteger stepCount() {
        return stepCount;
    }

    public ITransitionRelation<C, A, Object> getRuntime() {
        return null;
    }

    @Override
    public IExecutionMonitor getMonitor() {
        return this.monitor;
    }

    protected boolean propertyFailed = false;
    BigInteger stepCount = BigInteger.ZERO;

    protected final BloomFilterN blueKnown = new BloomFilterN();
    protected final Stack<StackEntry> blueFrontier = new Stack<>();

    protected BloomFilterN redKnown = new BloomFilterN();
    protected Stack<StackEntry> redFrontier = new Stack<>();

    public void execute() {
        // The root frame has no configuration; counterExample filters such frames out.
        blueFrontier.push(new StackEntry(simpleTransitionRelation.initialIterator()));
        while (!blueFrontier.isEmpty()) {
            final StackEntry frame = blueFrontier.peek();
            if (frame.hasNext()) {
                final byte[] target = frame.next();
                // A target is expanded only when add on the blue filter reports it as newly added.
                if (blueKnown.add(target)) {
                    // The red search runs before the target's own frame is pushed, so blueFrontier
                    // then holds the path up to the target's predecessor.
                    if (simpleTransitionRelation.isAccepting(target) && hasLoopFrom(target)) {
                        announcer.announce(new PropertyEvent(this, false, "property", counterExample(target)));
                        propertyFailed = true;
                        break;
                    }
                    blueFrontier.push(new StackEntry(target, simpleTransitionRelation.nextIterator(target)));
                }
                stepCount = stepCount.add(BigInteger.ONE);
            } else {
                blueFrontier.pop();
            }
        }
        if (!propertyFailed) {
            announcer.announce(new PropertyEvent(this, true, "property", null));
        }
        announcer.announce(new ExecutionEndedEvent(this));
    }

    /* nested (red) search for a cycle back to the accepting state */
    boolean hasLoopFrom(byte[] acceptingState) {
        // A fresh red filter and stack for each accepting state, so states seen by an earlier red
        // search can be visited again.
        redKnown = new BloomFilterN();
        redFrontier = new Stack<>();

        // The accepting state itself is not added to redKnown, so reaching it again is detected
        // rather than skipped.
        redFrontier.push(new StackEntry(simpleTransitionRelation.nextIterator(acceptingState)));
        while (!redFrontier.isEmpty()) {
            final StackEntry frame = redFrontier.peek();
            if (frame.hasNext()) {
                final byte[] nextConfiguration = frame.next();
                if (redKnown.add(nextConfiguration)) {
                    // Byte arrays are compared by content; equals on arrays would compare
                    // identity.
                    if (Arrays.equals(nextConfiguration, acceptingState)) {
                        return true;
                    }
                    // On a Stack, add appends to the top just like push.
                    redFrontier.add(new StackEntry(nextConfiguration, simpleTransitionRelation.nextIterator(nextConfiguration)));
                }
                stepCount = stepCount.add(BigInteger.ONE);
            } else {
                redFrontier.pop();
            }
        }
        return false;
    }

    /**
     * A search frame: the configuration being expanded (null for a root frame) and the iterator
     * over its successors.
     */
    class StackEntry implements Iterator<byte[]> {
        byte[] configuration;
        Iterator<byte[]> neighboursIterator;

        public StackEntry(final Iterator<byte[]> neighboursIterator) {
            this(null, neighboursIterator);
        }

        public StackEntry(byte[] configuration, final Iterator<byte[]> neighboursIterator) {
            this.configuration = configuration;
            this.neighboursIterator = neighboursIterator;
        }

        @Override
        public boolean hasNext() {
            return neighboursIterator.hasNext();
        }

        @Override
        public byte[] next() {
            return neighboursIterator.next();
        }
    }


    /**
     * Trace order: the configurations on the blue stack from bottom to top, the accepting target,
     * the red stack path starting at the target's successors, then the target again to close the
     * cycle. The red match is never pushed, so the closing target is added explicitly.
     */
    protected List<IConfiguration> counterExample(final byte[] target) {
        final List<IConfiguration> result = new ArrayList<>();
        result.addAll(blueFrontier.stream().filter(e -> e.configuration != null).map(e -> (IConfiguration) languageModule.getMarshaller().deserializeConfiguration( e.configuration)).collect(Collectors.toList()));
        result.add((IConfiguration) languageModule.getMarshaller().deserializeConfiguration(target));
        result.addAll(redFrontier.stream().filter(e -> e.configuration != null).map(e -> (IConfiguration) languageModule.getMarshaller().deserializeConfiguration( e.configuration)).collect(Collectors.toList()));
        result.add((IConfiguration) languageModule.getMarshaller().deserializeConfiguration( target));
        return result;
    }
}
