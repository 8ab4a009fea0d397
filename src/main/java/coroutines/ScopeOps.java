/*
 * A static helper that cancels a scope's job with no cause.
 */
package coroutines;

public final class ScopeOps {
    private ScopeOps() {}

    /** Cancels the scope's job. */
    public static void cancel(JobScope scope) { scope.job.cancel(null); }
}
