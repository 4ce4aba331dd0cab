/*
 * Explores a model by random walks. Each execution starts from a randomly chosen initial
 * configuration, then repeatedly fires a randomly chosen fireable action and moves to a random one
 * of its targets until isExecutionTerminated reports an end, after which a new execution starts.
 * execute calls the hooks startOneExecution, executeOneStep and finishOneExecution in that order,
 * and in this class its outer loop ends only when the initial configuration set is empty. Counters
 * for visits, fired transitions, executions and the depth at which each execution ended build up
 * in fields and are copied into the metrics map on each request.
 */
package obp2.algorithms;

import announce4j.Announcer;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import obp2.core.IConfiguration;
import obp2.core.IFiredTransition;
import obp2.core.IStateSpaceManager;
import obp2.core.execution.IExecutionController;
import obp2.core.execution.IExecutionMonitor;
import obp2.events.ExecutionEndedEvent;
import obp2.runtime.core.ILanguageModule;
import obp2.runtime.core.ITransitionRelation;

public class RandomExecutions<C extends IConfiguration, A> implements IExecutionController<C, A> {
    protected final Announcer announcer = new Announcer(true);
    protected final IExecutionMonitor.Simple monitor = new IExecutionMonitor.Simple();
    protected final ILanguageModule<C, A, Object> languageModule;
    protected final Random random = new Random();
    /**
     * Distinct configurations entered by any execution; its size is the "unique" metric, while
     * configurationCount also counts repeat visits.
     */
    protected final Set<C> known = new HashSet<>();

    public RandomExecutions(final ILanguageModule<C, A, Object> languageModule) {
        this.languageModule = languageModule;
    }

    /**
     * Only the module of the transition relation is kept; the state-space manager argument is not
     * stored.
     */
    public RandomExecutions(ITransitionRelation<C, A, Object> transitionRelation, IStateSpaceManager<C, A, Object> stateSpaceManager) {
        this(transitionRelation.getModule());
    }

    public Announcer getAnnouncer() {
        return announcer;
    }

    public IStateSpaceManager<C, A, Object> getStateSpaceManager() {
        return null;
    }

    public ITransitionRelation<C, A, Object> getRuntime() {
        return languageModule.getTransitionRelation();
    }

    @Override
    public IExecutionMonitor getMonitor() {
        return monitor;
    }

    /**
     * Picks a uniformly random element by drawing an index in [0, size) and advancing an iterator
     * that many times; for size 3 and index 2 the third element is returned. An empty collection
     * makes nextInt throw IllegalArgumentException.
     */
    protected <T> T pickRandomly(final Collection<T> collection) {
        final int randomIndex = random.nextInt(collection.size());
        final Iterator<T> configurationIterator = collection.iterator();

        for (int currentIndex = 0; currentIndex < randomIndex; currentIndex++) configurationIterator.next();

        return configurationIterator.next();
    }

    protected C randomInitial() {
        final Set<C> initialConfigurationSet = (Set<C>) getRuntime().initialConfigurations();

        // A null result makes startOneExecution return false, which ends execute.
        if (initialConfigurationSet.isEmpty()) return null;

        return pickRandomly(initialConfigurationSet);
    }

    /**
     * Hook for subclasses; here an execution ends only when the step produced no targets.
     */
    protected boolean isExecutionTerminated(final C source, final Collection<A> actions, final Set<C> targetSet) {
        return targetSet.isEmpty();
    }

    /**
     * Scratch set shared by every randomTarget call and emptied before each return, so targets
     * never carry over between steps.
     */
    private final Set<C> targetSet = new HashSet<>();
    protected C currentConfiguration;
    protected int depth;
    protected int maxDepth;

    /**
     * With deep false, one random fireable action is fired; with deep true, every fireable action
     * is fired and the target is drawn from the union. Targets merge in a set, so a configuration
     * reached by several actions counts once in the draw.
     */
    protected synchronized C randomTarget(final C source, final boolean deep) {
        Collection<A> actions = getRuntime().fireableTransitionsFrom(source);

        if (!deep && !actions.isEmpty()) actions = Collections.singleton(pickRandomly(actions));

        for (final A action : actions) {
            final IFiredTransition<C, A, Object> firedTransition = getRuntime().fireOneTransition(source, action);
            // Counts every fired action, so a deep step adds one per action.
            transitionCount = transitionCount.add(BigInteger.ONE);
            targetSet.addAll(firedTransition.getTargets());
        }

        if (isExecutionTerminated(source, actions, targetSet)) {
            // drop the targets so they do not leak into the next execution
            targetSet.clear();
            return null;
        }

        final C randomTarget = pickRandomly(targetSet);
        targetSet.clear();

        return randomTarget;
    }

    protected void setCurrentConfiguration(C configuration) {
        currentConfiguration = configuration;
        known.add(configuration);
        // Counts every entry, revisits included, unlike the known set.
        configurationCount = configurationCount.add(BigInteger.ONE);
    }

    protected boolean startOneExecution() {
        final C initial = randomInitial();

        if (initial == null) return false;

        setCurrentConfiguration(initial);
        // depth counts the steps taken from the initial configuration in the current execution.
        depth = 0;
        return true;
    }

    protected boolean executeOneStep() {
        final C target = randomTarget(currentConfiguration, false);
        if (target == null) {
            return false;
        }
        depth++;
        setCurrentConfiguration(target);
        return true;
    }

    protected void finishOneExecution() {
        if (depth > maxDepth) {
            maxDepth = depth;
            System.out.println("New max depth reached: " + maxDepth + ", config: " + currentConfiguration);
        }
        executionCount = executionCount.add(BigInteger.ONE);
        // Counts executions by the depth they ended at; two executions ending at depth 3 leave the
        // entry 3 -> 2.
        final int depthDeadlockCount = depthDeadlockMap.computeIfAbsent(depth, d -> 0) + 1;
        depthDeadlockMap.put(depth, depthDeadlockCount);
    }

    public void execute() {
        // Only maxDepth is reset; the counters and the known set keep growing across calls.
        maxDepth = 0;
        while (startOneExecution()) {
            while (executeOneStep());
            finishOneExecution();
        }
        announcer.announce(new ExecutionEndedEvent(this));
    }

    public BigInteger configurationCount() {
        // The value is read back from the rebuilt metrics map, so it matches the "confs" metric.
        updateMetrics();
        return metrics.get(configurationCountKey);
    }

    protected static String configurationCountKey = "confs";
    protected BigInteger configurationCount = BigInteger.ZERO;
    public BigInteger stepCount() {
        return BigInteger.ZERO;
    }

    protected static String transitionCountKey = "trans";
    protected BigInteger transitionCount = BigInteger.ZERO;

    protected static String executionCountKey = "execs";
    protected BigInteger executionCount = BigInteger.ZERO;

    protected Map<Integer, Integer> depthDeadlockMap = new LinkedHashMap<>();

    protected Map<String, BigInteger> metrics = new LinkedHashMap<>();

    protected void updateMetrics() {
        metrics.clear();
        metrics.put(configurationCountKey, configurationCount);
        metrics.put("unique", BigInteger.valueOf(known.size()));
        metrics.put(transitionCountKey, transitionCount);
        metrics.put(executionCountKey, executionCount);
        // With zero or one recorded depth, every entry is reported as it is.
        if (depthDeadlockMap.keySet().size() < 2) {
            for (final Map.Entry<Integer, Integer> depthDeadlockCount : depthDeadlockMap.entrySet()) {
                metrics.put("dl@depth " + depthDeadlockCount.getKey(), BigInteger.valueOf(depthDeadlockCount.getValue()));
            }
        } else {
            // only report the deadlock count at the deepest depth
            final Iterator<Map.Entry<Integer, Integer>> iterator = depthDeadlockMap.entrySet().iterator();
            Map.Entry<Integer, Integer> current = iterator.next();
            // This local shadows the field maxDepth and tracks the largest recorded depth; for
            // entries {3: 2, 7: 1, 5: 4} the metric is "dl@depth 7 (max)" with value 1.
            int maxDepth = current.getKey();
            int maxCount = current.getValue();
            while (iterator.hasNext()) {
                current = iterator.next();
                final int depth = current.getKey();
                if (depth > maxDepth) {
                    maxDepth = depth;
                    maxCount = current.getValue();
                }
            }
            metrics.put("dl@depth " + maxDepth + " (max)", BigInteger.valueOf(maxCount));
        }
    }

    /**
     * Rebuilds the map on each call and returns the same map instance, which later calls clear and
     * refill.
     */
    public Map<String, BigInteger> metrics() {
        updateMetrics();
        return metrics;
    }
}
