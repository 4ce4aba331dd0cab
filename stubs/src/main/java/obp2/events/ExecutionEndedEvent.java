package obp2.events;

import obp2.core.execution.IExecutionController;

/**
 * Stand-in for the host's API: announced when a run ends. The controller that announces it is not
 * kept.
 */
public class ExecutionEndedEvent {

    public ExecutionEndedEvent(IExecutionController<?, ?> controller) {
    }
}
