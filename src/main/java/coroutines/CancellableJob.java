/*
 * A minimal cancellation contract, implemented by jobs such as StandaloneJob.
 */
package coroutines;

import java.util.concurrent.CancellationException;

/** A piece of running work that can be cancelled; the cause may be null. */
public interface CancellableJob {
    void cancel(CancellationException cause);
}
