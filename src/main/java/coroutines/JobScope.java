/*
 * Binds a scope to the single job that cancelling it cancels.
 */
package coroutines;

/** A scope whose work runs under one job. */
public final class JobScope {
    public final CancellableJob job;

    public JobScope(CancellableJob job) { this.job = job; }
}
