/*
 * Shared base for controllers that explore a lazy product automaton instead of the raw runtime.
 * The constructor wraps the runtime and the state space manager in a LazyProductAutomaton seeded
 * with the subclass's metadata supplier; the manager defaults to a SimpleStateSpaceManager.
 * Configuration and step counts are read from the state space manager, and getRuntime exposes the
 * product automaton itself.
 */
package obp2.algorithms.buchi;

import announce4j.Announcer;

import java.math.BigInteger;
import java.util.function.Supplier;

import obp2.core.IConfiguration;
import obp2.core.IProductAutomaton;
import obp2.core.IStateSpaceManager;
import obp2.core.execution.IExecutionController;
import obp2.core.execution.IExecutionMonitor;
import obp2.runtime.core.ITransitionRelation;
import obp2.statespace.LazyProductAutomaton;
import obp2.statespace.SimpleStateSpaceManager;

/**
 * Base controller that builds a lazy product automaton from the runtime, the state space manager
 * and the metadata supplier given by the subclass.
 *
 * @param <C>
 * @param <A>
 */
public abstract class DefaultExecutionController<C extends IConfiguration, A> implements IExecutionController<C, A> {
	
	protected final IStateSpaceManager<C, A, Object> stateSpaceManager;

	protected final IExecutionMonitor.Simple monitor = new IExecutionMonitor.Simple();
	protected final Announcer announcer = new Announcer(true);
	
	protected final IProductAutomaton<C, A> productAutomaton;
	
	public DefaultExecutionController(ITransitionRelation<C, A, ?> runtime) {
		this(runtime, new SimpleStateSpaceManager());
	}
	public DefaultExecutionController(ITransitionRelation<C, A, ?> runtime, IStateSpaceManager stateSpaceManager) {
		this.stateSpaceManager = stateSpaceManager;
		// getMetadataSupplier runs here, before the subclass constructor body, so implementations
		// must not depend on subclass fields.
		productAutomaton = new LazyProductAutomaton<>(runtime, stateSpaceManager, getMetadataSupplier());
	}
	
	@Override
	public Announcer getAnnouncer() {
		return announcer;
	}
	
	@Override
	public IExecutionMonitor.Simple getMonitor() {
		return monitor;
	}
	
	@Override
	public IStateSpaceManager<C, A, Object> getStateSpaceManager() {
		return stateSpaceManager;
	}
	
	@Override
	public ITransitionRelation<C, A, Object> getRuntime() {
		// The raw cast lets the product automaton serve as the runtime seen by callers.
		return (ITransitionRelation) productAutomaton;
	}
	
	public IProductAutomaton<C, A> getProductAutomaton() {
		return productAutomaton;
	}
	
	/**
	 * Supplies the initial metadata for the product automaton's configurations, for example a
	 * starting color that a search later overwrites.
	 */
	abstract public Supplier getMetadataSupplier();
	
	@Override
	public BigInteger configurationCount() {
		// Both counts come from the state space manager rather than from counters kept by the
		// search.
		return BigInteger.valueOf(getStateSpaceManager().size());
	}
	@Override
	public BigInteger stepCount() {
		return BigInteger.valueOf(getStateSpaceManager().transitionCount());
	}
}
