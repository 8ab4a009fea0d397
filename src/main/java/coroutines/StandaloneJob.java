/*
 * Adapts a running Future to the CancellableJob contract.
 */
package coroutines;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

/** A job over a running Future; cancelling it interrupts the work. */
public final class StandaloneJob implements CancellableJob {
    public final Future<?> future;

    public StandaloneJob(Future<?> future) { this.future = future; }

    /**
     * The cause is ignored; cancel(true) interrupts the worker thread if the task has already
     * started.
     */
    @Override
    public void cancel(CancellationException cause) { future.cancel(true); }
}
