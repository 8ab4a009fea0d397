/*
 * A once-only release flag for ending the owner's session, created lazily through
 * PresenceMonitor.guard.
 */
package common;

import monitoring.PresenceMonitor;

/** Ends the owner's current session once; {@code released} is read and set under {@code lock}. */
public final class ResourceGuard {
    public final Object lock = new Object();
    public final PresenceMonitor owner;
    public boolean released;

    public ResourceGuard(PresenceMonitor owner) { this.owner = owner; }
}
