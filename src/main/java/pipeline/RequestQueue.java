/*
 * Holds the unfinished RequestTrackers in a hash set, one entry per tracker.
 */
package pipeline;

import java.util.HashSet;
import java.util.Set;

/** The capture requests; {@code pending} holds the trackers not yet complete. */
public final class RequestQueue {
    public final Set<RequestTracker> pending = new HashSet<>();
}
