/*
 * Uses random walks to search for an accepting cycle. Each execution records its trace and, for
 * every configuration entered, the number of accepting configurations seen so far. A revisit that
 * closes a loop through an accepting configuration clears verificationHolds. After that,
 * startOneExecution and executeOneStep both refuse, so execute stops and announces a failed
 * PropertyEvent carrying the trace.
 */
package obp2.algorithms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import obp2.core.IBuchiConfiguration;
import obp2.core.IConfiguration;
import obp2.core.IStateSpaceManager;
import obp2.events.PropertyEvent;
import obp2.runtime.core.ILanguageModule;
import obp2.runtime.core.ITransitionRelation;

public class RandomExecutionsVerification<C extends IBuchiConfiguration & IConfiguration, A> extends RandomExecutions<C, A> {
    public RandomExecutionsVerification(ILanguageModule<C, A, Object> languageModule) {
        super(languageModule);
    }

    public RandomExecutionsVerification(ITransitionRelation<C, A, Object> transitionRelation, IStateSpaceManager<C, A, Object> stateSpaceManager) {
        super(transitionRelation, stateSpaceManager);
    }

    /**
     * Set when a walk ends because a step produced no targets; a walk that ends on a self-loop
     * leaves it false.
     */
    protected boolean verificationFinished = false;
    protected boolean verificationHolds = true;

    @Override
    protected boolean isExecutionTerminated(final C source, final Collection<A> actions, final Set<C> targetSet) {
        if (targetSet.isEmpty()) {
            verificationFinished = true;
            return true;
        } else if (actions.size() == 1 && targetSet.size() == 1) {
            final C target = targetSet.stream().findAny().get();
            return source.equals(target);
        } else {
            return false;
        }
    }

    protected final Map<C, Integer> acceptationCountMap = new HashMap<>();
    protected final List<C> currentTrace = new ArrayList<>();
    protected int acceptationCount;


    @Override
    protected void setCurrentConfiguration(C configuration) {
        currentTrace.add(configuration);

        // A non-null count means the configuration was already entered in this execution, since
        // the map is cleared at each start.
        final Integer previousCount = acceptationCountMap.get(configuration);
        if (previousCount != null) {
            if (configuration.isAccepting()) {
                verificationHolds = false;
            } else if (currentConfiguration.isAccepting()) {
                verificationHolds = false;
            } else if (previousCount < acceptationCount) {
                verificationHolds = false;
            }
        }
        if (configuration.isAccepting()) {
            acceptationCount++;
        }
        // Stored after the increment, so an accepting configuration's own entry already includes
        // itself.
        acceptationCountMap.put(configuration, acceptationCount);

        super.setCurrentConfiguration(configuration);
    }

    @Override
    protected boolean startOneExecution() {
        if (!verificationHolds) return false;
        acceptationCountMap.clear();
        currentTrace.clear();
        verificationFinished = false;
        acceptationCount = 0;
        return super.startOneExecution();
    }

    @Override
    protected boolean executeOneStep() {
        if (!verificationHolds) return false;
        return super.executeOneStep();
    }

    @Override
    protected void finishOneExecution() {
        // An accepting configuration at the end of a walk that did not stop on a deadlock sits on
        // an accepting self-loop, which counts as a failure.
        if (currentConfiguration.isAccepting() && !verificationFinished) verificationHolds = false;
        super.finishOneExecution();
    }

    @Override
    public void execute() {
        super.execute();
        if (!verificationHolds) {
            // Only a failure is announced; a run that ends with the property holding produces no
            // PropertyEvent.
            announcer.announce(new PropertyEvent(this, false, "property", currentTrace));
        }
    }

    @Override
    protected void updateMetrics() {
        // Clearing first leaves no "dl@depth" entries in this class's metrics.
        depthDeadlockMap.clear();
        super.updateMetrics();
    }
}
