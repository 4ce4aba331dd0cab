package obp2.graph;

import java.nio.file.Files;
import java.nio.file.Path;

import obp2.algorithms.buchi.scc.TCheck;
import obp2.core.IStateSpaceManager;
import obp2.core.execution.IExecutionController;
import obp2.events.ExecutionEndedEvent;
import obp2.events.PropertyEvent;
import obp2.runtime.core.ITransitionRelation;
import obp2.statespace.SimpleStateSpaceManager;

/**
 * Stand-in for the host program: runs one algorithm on a graph model, prints what it announces
 * and, when the run ends or the time budget is up, its counts.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.out.println("usage: <algorithm class> <model file> [seconds, default 5]");
            return;
        }
        final Class<?> algorithm = Class.forName(args[0]);
        final GraphModule module = new GraphModule(Files.readString(Path.of(args[1])));
        final long seconds = args.length > 2 ? Long.parseLong(args[2]) : 5;

        if (algorithm == TCheck.class) {
            try {
                new TCheck((ITransitionRelation) module).execute();
                System.out.println("no violation found");
            } catch (RuntimeException violation) {
                System.out.println("property fails: " + violation.getMessage());
            }
            return;
        }

        final IExecutionController<?, ?> controller = create(algorithm, module);
        controller.getAnnouncer().subscribe(PropertyEvent.class, event -> System.out.println(event.getPropertyName()
                + (event.holds() ? " holds" : " fails") + (event.getCounterExample() == null ? "" : ", counterexample: " + event.getCounterExample())));
        controller.getAnnouncer().subscribe(ExecutionEndedEvent.class, event -> System.out.println("execution ended"));

        final Thread run = new Thread(controller::execute);
        run.setDaemon(true);
        run.start();
        run.join(seconds * 1000);
        if (run.isAlive()) System.out.println("time budget of " + seconds + " s is up");
        controller.getMonitor().end();
        run.join(1000);

        System.out.println("configurations: " + controller.configurationCount());
        System.out.println("steps: " + controller.stepCount());
        try {
            System.out.println("metrics: " + algorithm.getMethod("metrics").invoke(controller));
        } catch (NoSuchMethodException noMetrics) {
            // this controller has no metrics
        }
        System.exit(0);
    }

    /**
     * Through the constructor (ITransitionRelation, IStateSpaceManager), or (ITransitionRelation)
     * where that is the only one.
     */
    static IExecutionController<?, ?> create(Class<?> algorithm, GraphModule module) throws Exception {
        try {
            return (IExecutionController<?, ?>) algorithm.getConstructor(ITransitionRelation.class, IStateSpaceManager.class)
                    .newInstance(module, new SimpleStateSpaceManager<>());
        } catch (NoSuchMethodException onlyRuntime) {
            return (IExecutionController<?, ?>) algorithm.getConstructor(ITransitionRelation.class).newInstance(module);
        }
    }
}
