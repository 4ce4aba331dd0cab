package obp2.algorithms.buchi.scc;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import obp2.graph.GraphModule;
import obp2.runtime.core.ITransitionRelation;
import org.junit.jupiter.api.Test;

/**
 * Runs TCheck on graph models.
 */
class TCheckTest {

    @Test
    void throwsOnAnAcceptingCycleOnly() {
        // TCheck reports a violation by throwing, not by announcing an event. The raw cast lets it
        // take the graph module.
        final TCheck lasso = new TCheck((ITransitionRelation) new GraphModule("init a\naccept c\na -> b\nb -> c d\nc -> a\n"));
        // The thrown exception's message must be exactly "Violation".
        assertEquals("Violation", assertThrows(RuntimeException.class, lasso::execute).getMessage());
        // x is accepting but on no cycle; b and c form a cycle without it
        final TCheck offCycle = new TCheck((ITransitionRelation) new GraphModule("init a\naccept x\na -> x\nx -> b\nb -> c\nc -> b\n"));
        assertDoesNotThrow(offCycle::execute);
    }
}
