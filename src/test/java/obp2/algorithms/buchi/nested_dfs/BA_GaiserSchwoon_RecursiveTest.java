package obp2.algorithms.buchi.nested_dfs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import obp2.events.PropertyEvent;
import obp2.graph.GraphModule;
import org.junit.jupiter.api.Test;

/**
 * Runs the search on graph models through its lazy product automaton and state space manager.
 */
class BA_GaiserSchwoon_RecursiveTest {

    /**
     * Every verdict announced during execute is collected, in the order announced.
     */
    static List<PropertyEvent> run(BA_GaiserSchwoon_Recursive<GraphModule.Node, List<String>> search) {
        final List<PropertyEvent> events = new ArrayList<>();
        search.getAnnouncer().subscribe(PropertyEvent.class, events::add);
        search.execute();
        return events;
    }

    @Test
    void announcesAnAcceptingCycleAndCountsTheModel() {
        final BA_GaiserSchwoon_Recursive<GraphModule.Node, List<String>> search = new BA_GaiserSchwoon_Recursive<>(new GraphModule("init a\naccept c\na -> b\nb -> c d\nc -> a\n"));
        final List<PropertyEvent> events = run(search);
        // At least one failure is announced; only the first is checked.
        assertFalse(events.isEmpty());
        assertFalse(events.get(0).holds());
        // a, b, c, d; and the transitions of a, b and c, each once though c is expanded twice
        assertEquals(BigInteger.valueOf(4), search.configurationCount());
        assertEquals(BigInteger.valueOf(3), search.stepCount());
    }

    @Test
    void announcesNoFailureWithoutAnAcceptingCycle() {
        // x is accepting but lies on no cycle, and the b-c cycle lacks it. No event at all is
        // announced, so success is not announced either.
        assertTrue(run(new BA_GaiserSchwoon_Recursive<>(new GraphModule("init a\naccept x\na -> x\nx -> b\nb -> c\nc -> b\n"))).isEmpty());
    }
}
