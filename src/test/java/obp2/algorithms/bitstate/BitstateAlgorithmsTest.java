/*
 * Checks the bitstate explorer, searches and Bloom filters on graph models. Most tests build the
 * runtime from the text constants below and pass a SimpleStateSpaceManager, then read the counts
 * or the single PropertyEvent announced.
 */
package obp2.algorithms.bitstate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import obp2.core.execution.IExecutionController;
import obp2.events.ExecutionEndedEvent;
import obp2.events.PropertyEvent;
import obp2.graph.GraphModule;
import obp2.runtime.core.ITransitionRelation;
import obp2.statespace.SimpleStateSpaceManager;
import org.junit.jupiter.api.Test;

/**
 * Runs the bitstate algorithms on small graph models, created as the example creates them.
 */
class BitstateAlgorithmsTest {
    /**
     * a, b and c form a cycle through accepting c; d has no transitions.
     */
    static final String LASSO = "init a\naccept c\na -> b\nb -> c d\nc -> a\n";
    /**
     * No accepting configuration; s branches to l and r, which end at the deadlocks x and y.
     */
    static final String ACYCLIC = "init s\ns -> l r\nl -> x\nr -> y\n";
    /**
     * x is accepting but lies on no cycle; the only cycle, b and c, holds no accepting
     * configuration.
     */
    static final String ACCEPTING_OFF_CYCLE = "init a\naccept x\na -> x\nx -> b\nb -> c\nc -> b\n";

    /**
     * The raw cast lets the Node and List<String> relation fit constructors typed on Object.
     */
    static ITransitionRelation<Object, Object, Object> runtime(String model) {
        return (ITransitionRelation) new GraphModule(model);
    }

    static PropertyEvent verdict(IExecutionController<?, ?> controller) {
        final List<PropertyEvent> events = new ArrayList<>();
        controller.getAnnouncer().subscribe(PropertyEvent.class, events::add);
        controller.execute();
        assertEquals(1, events.size());
        return events.get(0);
    }

    @Test
    void explorerCountsReachableConfigurationsAndFiredTransitions() {
        // 3 configurations, a, b and c; 4 steps, one for each target: a→b, a→c, b→c and c→a,
        // although the model has only three transition lines.
        final BitstateExplorer<?, ?> explorer = new BitstateExplorer<>(runtime("init a\na -> b c\nb -> c\nc -> a\n"), new SimpleStateSpaceManager<>());
        explorer.execute();
        assertEquals(BigInteger.valueOf(3), explorer.configurationCount());
        assertEquals(BigInteger.valueOf(4), explorer.stepCount());
    }

    @Test
    void depthAwareSearchFailsOnAReachableAcceptingConfiguration() {
        final PropertyEvent fails = verdict(new BFS_BitState_DepthAware<>(runtime(LASSO), new SimpleStateSpaceManager<>()));
        assertFalse(fails.holds());
        // The depth-aware search reports the reachable accepting configuration alone, not a path
        // to it.
        assertEquals("[c]", fails.getCounterExample().toString());
        assertTrue(verdict(new BFS_BitState_DepthAware<>(runtime(ACYCLIC), new SimpleStateSpaceManager<>())).holds());
    }

    @Test
    void depthAwareSearchOnACycleEndsWithNoVerdictOnceItsMonitorEnds() {
        // a and b form a cycle with nothing accepting. The monitor is ended before execute, so the
        // test expects a return within 5 seconds with only an ExecutionEndedEvent and no verdict.
        final BFS_BitState_DepthAware<?, ?> search = new BFS_BitState_DepthAware<>(runtime("init a\na -> b\nb -> a\n"), new SimpleStateSpaceManager<>());
        final List<Object> events = new ArrayList<>();
        search.getAnnouncer().subscribe(PropertyEvent.class, events::add);
        search.getAnnouncer().subscribe(ExecutionEndedEvent.class, events::add);
        search.getMonitor().end();
        assertTimeoutPreemptively(Duration.ofSeconds(5), search::execute);
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof ExecutionEndedEvent);
    }

    @Test
    void deadlockCounterPrintsEachDeadlock() {
        // System.out is swapped so the printed deadlocks can be read back; the finally block
        // restores it even if execute throws.
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            new BFS_BitState_DepthAware_CountDeadlocks<>(runtime(ACYCLIC), new SimpleStateSpaceManager<>()).execute();
        } finally {
            System.setOut(out);
        }
        assertEquals(List.of("Deadlock 1 :  x", "Deadlock 2 :  y"), printed.toString().lines().filter(line -> line.startsWith("Deadlock")).toList());
    }

    @Test
    void nestedSearchFailsOnAnAcceptingCycleOnly() {
        final PropertyEvent fails = verdict(new BA_NestedDFS_Bitstate_Iterative<>(runtime(LASSO), new SimpleStateSpaceManager<>()));
        assertFalse(fails.holds());
        // The trace reaches accepting c through a, b, c, then goes round the cycle a, b, c back to
        // it.
        assertEquals("[a, b, c, a, b, c]", fails.getCounterExample().toString());
        assertTrue(verdict(new BA_NestedDFS_Bitstate_Iterative<>(runtime(ACCEPTING_OFF_CYCLE), new SimpleStateSpaceManager<>())).holds());
    }

    @Test
    void bloomFilterContainsWhatWasAdded() {
        final BloomFilterN filter = new BloomFilterN();
        final byte[] element = {1, 2, 3};
        assertFalse(filter.contains(element));
        assertTrue(filter.add(element));
        assertTrue(filter.contains(element));
        // A clone with equal bytes counts as already present, so add gives false: membership goes
        // by content, not identity.
        assertFalse(filter.add(element.clone()));

        final BloomFilter single = new BloomFilter();
        single.add(element);
        assertTrue(single.contains(element));
        // Unlike BloomFilterN here, this filter also removes; remove gives true, and contains is
        // false afterwards.
        assertTrue(single.remove(element));
        assertFalse(single.contains(element));
    }
}
