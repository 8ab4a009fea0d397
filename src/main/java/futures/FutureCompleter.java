/*
 * A one-shot completion: only the first set completes the future, and any later call leaves its
 * value unchanged.
 */
package futures;

import java.util.concurrent.CompletableFuture;

/** Completes {@code future}, releasing whoever waits on it. */
public final class FutureCompleter {
    public final CompletableFuture<Object> future = new CompletableFuture<>();

    public void set(Object value) { future.complete(value); }
}
