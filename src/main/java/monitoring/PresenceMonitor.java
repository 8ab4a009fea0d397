/*
 * Holds the shared state for watching camera presence: a stop flag, the current session handle, a
 * lazily built guard, and the tracker and source it reads. The atomic fields let other threads
 * stop the monitor or swap the session without taking a lock.
 */
package monitoring;

import common.ResourceGuard;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import lazy.LazyValue;

import presence.PipePresenceSource;
import presence.PresenceTracker;

import sessions.SessionHandle;

/** Watches camera presence until {@code stopped}; its guard, made on first use, ends the current session. */
public final class PresenceMonitor {
    public final AtomicBoolean stopped = new AtomicBoolean();
    public final AtomicReference<SessionHandle> current = new AtomicReference<>();
    /**
     * The lambda captures this, so the guard's owner is always the monitor that made it.
     */
    public final LazyValue<ResourceGuard> guard = new LazyValue<>(() -> new ResourceGuard(this));
    public final PresenceTracker tracker;
    public final PipePresenceSource source;

    public PresenceMonitor(PresenceTracker tracker, PipePresenceSource source) {
        this.tracker = tracker;
        this.source = source;
    }
}
