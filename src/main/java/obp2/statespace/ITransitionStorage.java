/*
 * Records fired transitions and answers queries over the resulting graph: a size, an edge count, a
 * configuration's parent, and the transitions leaving or entering a given configuration.
 */
package obp2.statespace;

import java.util.Collection;

import obp2.core.IConfiguration;
import obp2.core.IFiredTransition;

public interface ITransitionStorage<C extends IConfiguration, A, O> {
	
	public IFiredTransition put(IFiredTransition<C, A, O> fired);
	
	public int size();
	
	public int getEdgeCount();

	/**
	 * Returns the parent of the given configuration.
	 * @param to
	 */
	public C getParent(final C to);

	public Collection<IFiredTransition<C, A, O>> getFiredFrom(final C tailConfiguration);

	public Collection<IFiredTransition<C, A, O>> getFiredTo(final C headConfiguration);

}
