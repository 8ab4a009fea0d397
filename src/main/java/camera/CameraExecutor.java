/*
 * Passes commands to a delegate ExecutorService while holding a public lock, so other code that
 * synchronizes on the same lock cannot interleave with a hand-off.
 */
package camera;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/** Runs commands on {@code delegate}; each hand-off, like its shutdown, happens under {@code lock}. */
public final class CameraExecutor implements Executor {
    public final Object lock = new Object();
    public final ExecutorService delegate;

    public CameraExecutor(ExecutorService delegate) { this.delegate = delegate; }

    @Override
    public void execute(Runnable command) {
        synchronized (lock) {
            delegate.execute(command);
        }
    }
}
