/*
 * Groups the three parts of a camera's background work so they can be passed around and torn down
 * together; every reference is fixed at construction.
 */
package camera;

import android.os.HandlerThread;

import java.util.concurrent.Executor;

import monitoring.PresenceMonitor;

/** The camera's background worker: its presence monitor, its thread (null if none) and its executor. */
public final class CameraWorker {
    public final PresenceMonitor monitor;
    public final HandlerThread thread;
    public final Executor executor;

    public CameraWorker(PresenceMonitor monitor, HandlerThread thread, Executor executor) {
        this.monitor = monitor;
        this.thread = thread;
        this.executor = executor;
    }
}
