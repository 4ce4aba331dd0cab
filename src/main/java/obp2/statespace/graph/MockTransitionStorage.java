/*
 * Transition storage that records nothing: put returns the transition it was given, both counts
 * stay zero, and every query yields null or an empty list.
 */
package obp2.statespace.graph;

import java.util.Collection;
import java.util.Collections;

import obp2.core.IConfiguration;
import obp2.core.IFiredTransition;
import obp2.statespace.ITransitionStorage;

public class MockTransitionStorage<C extends IConfiguration, A, O> implements ITransitionStorage<C, A, O> {

    @Override
    public IFiredTransition put(IFiredTransition<C, A, O> fired) {
        return fired;
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public int getEdgeCount() {
        return 0;
    }

    @Override
    public C getParent(C to) {
        // Every configuration appears to have no parent, so a walk through getParent ends after
        // one step.
        return null;
    }

    @Override
    public Collection<IFiredTransition<C, A, O>> getFiredFrom(C tailConfiguration) {
        return Collections.emptyList();
    }

    @Override
    public Collection<IFiredTransition<C, A, O>> getFiredTo(C headConfiguration) {
        return Collections.emptyList();
    }
}
