package obp2.events;

import java.util.List;

import obp2.core.execution.IExecutionController;

/**
 * Stand-in for the host's API: announces whether a property holds, with the configurations of a
 * counterexample, or null. The controller that announces it is not kept.
 */
public class PropertyEvent {
    private final boolean holds;
    private final String propertyName;
    private final List<?> counterExample;

    public PropertyEvent(IExecutionController<?, ?> controller, boolean holds, String propertyName, List<?> counterExample) {
        this.holds = holds;
        this.propertyName = propertyName;
        this.counterExample = counterExample;
    }

    public boolean holds() {
        return holds;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public List<?> getCounterExample() {
        return counterExample;
    }
}
