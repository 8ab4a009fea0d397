/*
 * Links a request id to its RequestTracker, so processing results reach the right request.
 */
package pipeline;

/** The processing side's view of request {@code requestId}, reporting to its tracker. */
public final class RequestCallback {
    public final int requestId;
    public final RequestTracker tracker;

    public RequestCallback(int requestId, RequestTracker tracker) {
        this.requestId = requestId;
        this.tracker = tracker;
    }
}
