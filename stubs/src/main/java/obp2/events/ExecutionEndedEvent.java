package obp2.events;

import obp2.core.execution.IExecutionController;

/**
 * Stand-in for the host's API: announced when a run ends.
 */
public class ExecutionEndedEvent {
    private final IExecutionController<?, ?> controller;

    public ExecutionEndedEvent(IExecutionController<?, ?> controller) {
        this.controller = controller;
    }

    public IExecutionController<?, ?> getController() {
        return controller;
    }
}
