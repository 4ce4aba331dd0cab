/*
 * Wraps one configuration given at construction; the final field keeps it fixed for the object's
 * life.
 */
package obp2.algorithms.verifiers.deadlock;

import obp2.core.IConfiguration;

public class FinalStateDetected<C extends IConfiguration>  {
	
	protected final C finalState;
	
	public FinalStateDetected(C configuration) {
		finalState = configuration;
	}

	public C getFinalState() {
		return finalState;
	}
}
