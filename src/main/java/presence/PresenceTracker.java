/*
 * Mutable presence state shared across threads; active is volatile, so it can be read without
 * taking the lock.
 */
package presence;

import java.util.ArrayList;
import java.util.List;

/** Tracks which cameras are present; active from the start, its state changes under {@code lock}. */
public final class PresenceTracker {
    public final Object lock = new Object();
    public final List<Object> entries = new ArrayList<>();
    public volatile boolean active = true;
    public Object current;
    public int count;
}
