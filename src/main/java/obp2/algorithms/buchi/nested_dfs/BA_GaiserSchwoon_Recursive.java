/*
 * Searches the product automaton for a reachable cycle through an accepting configuration with a
 * recursive nested depth-first search, keeping each configuration's color in its metadata. A blue
 * search marks configurations cyan while they are on its path. After finishing one, it either
 * marks it red at once, runs a red search from it if it is accepting, or marks it blue. Any cycle
 * found is announced as a false PropertyEvent and the search then goes on; only the monitor stops
 * it early.
 */
package obp2.algorithms.buchi.nested_dfs;

import java.util.function.Supplier;

import obp2.algorithms.Color;
import obp2.algorithms.buchi.DefaultExecutionController;
import obp2.core.IBuchiConfiguration;
import obp2.core.IConfiguration;
import obp2.events.ExecutionEndedEvent;
import obp2.events.PropertyEvent;
import obp2.runtime.core.ITransitionRelation;

public class BA_GaiserSchwoon_Recursive <C extends IBuchiConfiguration & IConfiguration, A> extends DefaultExecutionController<C, A> {
	
	public BA_GaiserSchwoon_Recursive(ITransitionRelation<C, A, ?> runtime) {
		super(runtime);
	}
	
	@Override
	public Supplier getMetadataSupplier() {
		// Every new configuration starts WHITE, meaning not yet visited.
		return () -> Color.WHITE;
	}
	
	@Override
	public void execute() {
		for (C initial : this.getProductAutomaton().initialConfigurationsIterable())
			recursive_dfs_blue(initial);
		announcer.announce(new ExecutionEndedEvent(this));
	}
	
	private void recursive_dfs_blue(C source) {
		boolean allRed = true;
		setColor(source, Color.CYAN);
		for (C target : getProductAutomaton().getPostIterable(source)) {
			if (monitor.atEnd())
				break;
			if (getColor(target) == Color.WHITE) {
				recursive_dfs_blue(target);
			}
			else if (getColor(target) == Color.CYAN && (source.isAccepting() || target.isAccepting())) {
				// Reaching a cyan target closes a cycle along the current blue path, and an
				// accepting end on this edge makes that cycle accepting.
				System.out.println("source = [" + source + "], target =[" + target + "]");
				announcer.announce(new PropertyEvent(this, false, "property", null));
			}
			if (getColor(target) != Color.RED)
				allRed = false;
		}
		// When every successor is red, source becomes red at once without a red search, even if it
		// is accepting.
		if (allRed)
			setColor(source, Color.RED);
		else if (source.isAccepting()) {
			recursive_dfs_red(source);
			setColor(source, Color.RED);
		}
		else
			setColor(source, Color.BLUE);
	}
	
	private void recursive_dfs_red(C source) {
		for (C target : getProductAutomaton().getPostIterable(source)) {
			if (monitor.atEnd())
				break;
			// The red search reports a cycle when it reaches any configuration still on the blue
			// path.
			if (getColor(target) == Color.CYAN) {
				System.out.println("target = [" + target + "]");
				announcer.announce(new PropertyEvent(this, false, "property", null));
			}
			else if (getColor(target) == Color.BLUE) {
				// Only blue targets are followed, and each one is marked red before the recursion,
				// so the red search visits each configuration at most once.
				setColor(target, Color.RED);
				recursive_dfs_red(target);
			}
		}
	}
	
	private Color getColor(C configuration) {
		return (Color) configuration.getMetadata();
	}
	
	private void setColor(C configuration, Color color) {
		configuration.setMetadata(color);
	}
}
