/*
 * Keeps a JobScope so that its owner can cancel the scope's job.
 */
package jobs;

import coroutines.JobScope;

/** Owns a scope whose job is cancelled when the owner goes. */
public final class ScopeHolder {
    public final JobScope scope;

    public ScopeHolder(JobScope scope) { this.scope = scope; }
}
