/*
 * Explores the reachable configurations of a byte-array transition relation depth first, and
 * remembers visited ones only in a Bloom filter instead of storing them. execute seeds a stack
 * with every initial configuration, then calls explorationStep until the monitor ends the run or
 * the stack empties, and finally announces an ExecutionEndedEvent. Each stack entry opens the
 * successor iterator of its configuration lazily. Each step takes one successor and pushes it only
 * when the filter reports it as new.
 */
package obp2.algorithms.bitstate;

import announce4j.Announcer;

import java.math.BigInteger;
import java.util.Iterator;
import java.util.Stack;

import obp2.core.IConfiguration;
import obp2.core.IStateSpaceManager;
import obp2.core.execution.IExecutionController;
import obp2.core.execution.IExecutionMonitor;
import obp2.events.ExecutionEndedEvent;
import obp2.runtime.core.ISimpleTransitionRelationIterator;
import obp2.runtime.core.ITransitionRelation;

public class BitstateExplorer<C extends IConfiguration ,A> implements IExecutionController<C,A> {
	
	protected final Announcer announcer = new Announcer(true);
	protected final IExecutionMonitor.Simple monitor = new IExecutionMonitor.Simple();
	
	ISimpleTransitionRelationIterator<byte[]> simpleTransitionRelation;
	
	public BitstateExplorer(ITransitionRelation<Object,Object,Object> runtime,  IStateSpaceManager<C,A,Object> stateSpaceManager) {
		
		// Only the byte-array transition relation of the runtime's module is kept, so exploration
		// works on raw encoded configurations.
		this.simpleTransitionRelation = runtime.getModule().getSimpleByteArrayTransitionRelation();
		
	}
	
	@Override
	public Announcer getAnnouncer() {
		return announcer;
	}

	@Override
	public IStateSpaceManager<C, A, Object> getStateSpaceManager() {
		return null;
	}

	@Override
	public BigInteger configurationCount() {
		// This counts the configurations the filter accepted as new since its last reset, not the
		// distinct configurations reached.
		return BigInteger.valueOf(known.size());
	}

	@Override
	public BigInteger stepCount() {
		return stepCount;
	}

	@Override
	public ITransitionRelation<C, A, Object> getRuntime() {
		return null;
	}
	@Override
	public IExecutionMonitor getMonitor() {
		return monitor;
	}
	
	protected final Stack<StackEntry> frontier= new Stack<>();
	protected final BloomFilterN known= new BloomFilterN();
	
	BigInteger stepCount = BigInteger.ZERO;

	@Override
	public void execute() {
		initializeExploration();
		while (!monitor.atEnd() && !atEnd()) {
            explorationStep();
        }
		announcer.announce(new ExecutionEndedEvent(this));
	}
		
	void initializeExploration() {
		for (byte[] c : simpleTransitionRelation.iterable(simpleTransitionRelation.initialIterator())) {
			known.add(c);
			frontier.push(new StackEntry(c));
		}
	}

	void explorationStep() {
		var current = frontier.peek();
		if (current.hasNext()) {
            byte[] target = current.next();
            // A successor whose filter slots are all set already is treated as visited and is not
            // pushed, even if it was never seen. The step is still counted as a transition.
            if (known.add(target)) {
				frontier.push(new StackEntry(target));
			}
			stepCount = stepCount.add(BigInteger.ONE);
		}
		else {
			// Popping an exhausted entry backtracks, and its configuration stays in the filter.
			frontier.pop();
		}
	}
	
	boolean atEnd() {
		return frontier.isEmpty();
	}
	
	class StackEntry implements Iterator {
		byte[] configuration;
		Iterator<byte[]> postIterator;
		
		public StackEntry(byte[] configuration) {
			this.configuration = configuration;
		}

		@Override
		public boolean hasNext() {
			// Either hasNext or next creates the successor iterator on first use, so callers may
			// call them in any order.
			if (postIterator == null)
				postIterator = simpleTransitionRelation.nextIterator(configuration);
			return postIterator.hasNext();
		}

		@Override
        public byte[] next() {
			if (postIterator == null)
				postIterator = simpleTransitionRelation.nextIterator(configuration);
			return  postIterator.next();
		}

	}

}
