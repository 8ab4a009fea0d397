/*
 * Holds one request's state: the dispatcher for its results, two futures marking capture and
 * completion, and a flag for abort.
 */
package pipeline;

import java.util.concurrent.CompletableFuture;

/**
 * Follows one capture request. {@code captureFuture} is done once the image is captured;
 * {@code completionFuture} once the request is complete. An aborted request delivers nothing more.
 */
public final class RequestTracker {
    public final CallbackDispatcher dispatcher;
    public final CompletableFuture<Void> captureFuture = new CompletableFuture<>();
    public final CompletableFuture<Void> completionFuture = new CompletableFuture<>();
    public boolean aborted;

    public RequestTracker(CallbackDispatcher dispatcher) { this.dispatcher = dispatcher; }

    /**
     * Completes the future with null; a second call has no effect.
     */
    public void markComplete() { completionFuture.complete(null); }
}
