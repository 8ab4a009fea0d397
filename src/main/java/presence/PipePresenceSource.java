/*
 * The presence source's state: an atomic flag for whether collection runs, and the job that
 * cancels it.
 */
package presence;

import coroutines.StandaloneJob;

import java.util.concurrent.atomic.AtomicBoolean;

/** Collects camera ids while {@code collecting}; {@code collectJob} is the running collection, if any. */
public final class PipePresenceSource {
    public final AtomicBoolean collecting = new AtomicBoolean();
    public StandaloneJob collectJob;
}
