package obp2.core.execution;

import java.math.BigInteger;

import announce4j.Announcer;
import obp2.core.IStateSpaceManager;
import obp2.runtime.core.ITransitionRelation;

/**
 * Stand-in for the host's API: an algorithm that the host creates on a model, runs and listens to.
 */
public interface IExecutionController<C, A> {
    Announcer getAnnouncer();

    IStateSpaceManager<C, A, Object> getStateSpaceManager();

    BigInteger configurationCount();

    BigInteger stepCount();

    ITransitionRelation<C, A, Object> getRuntime();

    IExecutionMonitor getMonitor();

    void execute();
}
