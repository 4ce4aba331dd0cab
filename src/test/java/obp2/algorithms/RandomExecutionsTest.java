/*
 * Checks random executions on graph models read from text. One test drives executions step by step
 * and reads the metrics; the other runs the verification and takes apart its single failing
 * verdict.
 */
package obp2.algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import obp2.events.PropertyEvent;
import obp2.graph.GraphModule;
import org.junit.jupiter.api.Test;

/**
 * Runs the random executions on small graph models.
 */
class RandomExecutionsTest {

    @Test
    void executionsReachEveryConfigurationAndAreCounted() {
        // The model has five configurations. Each execution goes from s to l or r and stops at x
        // or y, which have no transitions, so the inner loop below always ends.
        final RandomExecutions<GraphModule.Node, List<String>> random = new RandomExecutions<>(new GraphModule("init s\ns -> l r\nl -> x\nr -> y\n"));
        // execute() never returns while there is an initial configuration: drive it as it does
        for (int i = 0; i < 100; i++) {
            assertTrue(random.startOneExecution());
            while (random.executeOneStep());
            random.finishOneExecution();
        }
        final Map<String, BigInteger> metrics = random.metrics();
        // unique is 5 for s, l, r, x and y, counted once however many executions meet them; execs
        // is 100, one per finishOneExecution call.
        assertEquals(BigInteger.valueOf(5), metrics.get("unique"));
        assertEquals(BigInteger.valueOf(100), metrics.get("execs"));
    }

    /**
     * Expects exactly one PropertyEvent and that it reports a failure, then hands the event back
     * so each caller can check the counterexample.
     */
    static PropertyEvent verdict(String model) {
        final RandomExecutionsVerification<GraphModule.Node, List<String>> verification = new RandomExecutionsVerification<>(new GraphModule(model));
        final List<PropertyEvent> events = new ArrayList<>();
        verification.getAnnouncer().subscribe(PropertyEvent.class, events::add);
        verification.execute();
        assertEquals(1, events.size());
        assertFalse(events.get(0).holds());
        return events.get(0);
    }

    @Test
    void verificationFailsOnAnAcceptingCycleWithItsTrace() {
        // The trace runs from a through b to accepting c and back to a, which closes the cycle;
        // the branch to d is a dead end and takes no part in it.
        assertEquals("[a, b, c, a]", verdict("init a\naccept c\na -> b\nb -> c d\nc -> a\n").getCounterExample().toString());
        // an accepting self-loop ends the execution instead of revisiting
        assertEquals("[a]", verdict("init a\naccept a\na -> a\n").getCounterExample().toString());
    }
}
