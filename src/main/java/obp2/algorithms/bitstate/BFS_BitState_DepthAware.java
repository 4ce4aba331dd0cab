/*
 * Explores byte-array configurations breadth first, one depth at a time, holding each depth's
 * frontier in a map keyed by hashLambda. A configuration whose key is already in the next frontier
 * replaces the earlier one, and a frontier takes no more configurations once it holds
 * maxConfPerDepth entries, so at most 90 are kept per depth. execute removes configurations from
 * the current frontier, checks each for acceptance and registers its successors; the first
 * accepting configuration is announced as a failed property and ends the run. No visited set spans
 * depths, so a configuration may reappear at a later depth.
 */
package obp2.algorithms.bitstate;

import announce4j.Announcer;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import obp2.core.IConfiguration;
import obp2.core.IStateSpaceManager;
import obp2.core.execution.IExecutionController;
import obp2.core.execution.IExecutionMonitor;
import obp2.events.ExecutionEndedEvent;
import obp2.events.PropertyEvent;
import obp2.runtime.core.ILanguageModule;
import obp2.runtime.core.ISimpleTransitionRelationIterator;
import obp2.runtime.core.ITransitionRelation;

public class BFS_BitState_DepthAware<C extends IConfiguration, A> implements IExecutionController<C, A> {

    protected final Announcer announcer = new Announcer(true);

    protected final IExecutionMonitor.Simple monitor = new IExecutionMonitor.Simple();

    ILanguageModule<?, ?, ?> languageModule;

    ISimpleTransitionRelationIterator<byte[]> simpleTransitionRelation;

    protected final Function<byte[], Integer> hashLambda;

    protected final Map<String, BigInteger> metrics = new LinkedHashMap<>();

    /**
     * Modulus used by defaultHash; Java's remainder keeps the sign of the hash code, so keys fall
     * in -299..299.
     */
    protected static final int defaultHashModulo = 300;

    public BFS_BitState_DepthAware(ITransitionRelation<Object, Object, Object> runtime, Function<byte[], Integer> hashLambda) {
        System.out.println("Running BFS BitState Depth Aware");
        this.hashLambda = hashLambda;
        languageModule = runtime.getModule();
        simpleTransitionRelation = languageModule.getSimpleByteArrayTransitionRelation();
        reset();
    }

    public BFS_BitState_DepthAware(ITransitionRelation<Object, Object, Object> runtime, IStateSpaceManager<C, A, Object> stateSpaceManager) {
        this(runtime, BFS_BitState_DepthAware::defaultHash);
    }

    private static int defaultHash(byte[] configuration) {
        // Example: a hash code of -605 gives key -5, and one of 1205 gives 5.
        return Arrays.hashCode(configuration) % defaultHashModulo;
    }

    public Announcer getAnnouncer() {
        return this.announcer;
    }

    public IStateSpaceManager<C, A, Object> getStateSpaceManager() {
        return null;
    }

    public BigInteger configurationCount() {
        return configurationCount;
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

    /**
     * Cap on entries in the next frontier; reaching it stops registration and makes execute move
     * to the next depth.
     */
    protected static final long maxConfPerDepth = 90;

    protected BigInteger configurationCount;
    protected BigInteger stepCount;
    protected int currentDepth;
    /**
     * Declared as HashMap, but reset stores LinkedHashMap instances, so iteration follows
     * insertion order.
     */
    protected HashMap<Integer, byte[]> currentDepthFrontier;
    protected HashMap<Integer, byte[]> nextDepthFrontier;

    protected void reset() {
        configurationCount = BigInteger.ZERO;
        stepCount = BigInteger.ZERO;
        currentDepth = 0;
        currentDepthFrontier = new LinkedHashMap<>();
        nextDepthFrontier = new LinkedHashMap<>();
    }

    protected enum RegisterResult {
        added, collision, addedButCap
    }
    /* stores the configuration in the next depth frontier, keyed by its hash */
    protected RegisterResult registerConfiguration(byte[] configuration) {
        // stepCount counts registration attempts, including ones that replace an existing key; it
        // is reported as "trans".
        stepCount = stepCount.add(BigInteger.ONE);
        final int hash = hashLambda.apply(configuration);
        // put returns the previous value for the key, so null means the key was new; otherwise the
        // earlier configuration is overwritten.
        final boolean result = nextDepthFrontier.put(hash, configuration) == null;
        if (result) configurationCount = configurationCount.add(BigInteger.ONE);

        // The cap is checked after insertion, so the configuration that fills the frontier yields
        // addedButCap even when it only replaced a key.
        return nextDepthFrontier.size() >= maxConfPerDepth ?
                RegisterResult.addedButCap :
                result ? RegisterResult.added : RegisterResult.collision;
    }

    private int registerAllConfigurations(Iterable<byte[]> configurations) {
        int count = 0;
        for (byte[] configuration : configurations) {
            final RegisterResult result = registerConfiguration(configuration);
            switch (result) {
                case added:
                    count++;
                    break;
                case addedButCap:
                    // Registration stops at the cap; the returned count includes that last
                    // configuration even if it was a collision.
                    return count + 1;
            }
        }
        return count;
    }

    private int registerAllConfigurations(Iterator<byte[]> configurationIterator) {
        int count = 0;
        while (configurationIterator.hasNext()) {
            final RegisterResult result = registerConfiguration(configurationIterator.next());
            switch (result) {
                case added:
                    count++;
                    break;
                case addedButCap:
                    return count + 1;
            }
        }
        return count;
    }

    protected void nextDepth() {
        final HashMap<Integer, byte[]> oldFrontier = currentDepthFrontier;
        // The old current frontier is cleared before reuse, which discards any configurations not
        // yet expanded when a full next frontier forces the move.
        oldFrontier.clear();
        currentDepthFrontier = nextDepthFrontier;
        nextDepthFrontier = oldFrontier;
        currentDepth++;
    }

    private void initialize() {
        reset();
        // Initial configurations go into the next frontier, and the swap makes them depth 1.
        registerAllConfigurations(simpleTransitionRelation.initialIterator());
        nextDepth();
    }

    protected boolean checkAcceptation(byte[] configuration) {
        return simpleTransitionRelation.isAccepting(configuration);
    }

    protected List<IConfiguration> counterExample(byte[] configuration) {
        return Collections.singletonList((IConfiguration) languageModule.getMarshaller().deserializeConfiguration(configuration));
    }

    public void execute() {
        initialize();
        while (!currentDepthFrontier.isEmpty() && !monitor.atEnd()) {
            // Any key is taken, and its configuration is removed so it is expanded once at this
            // depth.
            final int currentHash = currentDepthFrontier.keySet().stream().findAny().get();
            final byte[] currentConfiguration = currentDepthFrontier.remove(currentHash);
            if (checkAcceptation(currentConfiguration)) {
                announcer.announce(new PropertyEvent(this, false, "property", counterExample(currentConfiguration)));
                announcer.announce(new ExecutionEndedEvent(this));
                return;
            }
            final Iterator<byte[]> targetIterator = simpleTransitionRelation.nextIterator(currentConfiguration);
            registerAllConfigurations(targetIterator);

            // move on when this depth is exhausted or the next one is full
            if (currentDepthFrontier.isEmpty() || (nextDepthFrontier.size() >= maxConfPerDepth)) {
                nextDepth();
            }
        }
        // a run stopped through the monitor gives no verdict
        if (currentDepthFrontier.isEmpty())
            announcer.announce(new PropertyEvent(this, true, "property", null));
        announcer.announce(new ExecutionEndedEvent(this));
    }


    protected void updateMetrics() {
        metrics.clear();
        metrics.put("confs", configurationCount);
        metrics.put("trans", stepCount);
        // currentDepth is 1 after initialize and grows with each swap.
        metrics.put("depth", BigInteger.valueOf(currentDepth));
    }

    public Map<String, BigInteger> metrics() {
        updateMetrics();
        return metrics;
    }
}
