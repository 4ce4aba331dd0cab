package obp2.core.execution;

/**
 * Stand-in for the host's API: tells a running algorithm when the host wants it to end.
 */
public interface IExecutionMonitor {
    boolean atEnd();

    void end();

    /**
     * At its end once the host has asked for it.
     */
    class Simple implements IExecutionMonitor {
        private volatile boolean ended;

        @Override
        public boolean atEnd() {
            return ended;
        }

        @Override
        public void end() {
            ended = true;
        }
    }
}
