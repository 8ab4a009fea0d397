/*
 * Pairs a capture request's callback with the executor its results run on; DeliveryTask reads both
 * fields to hand over an image.
 */
package pipeline;

import camera.ImageSavedCallback;

import java.util.concurrent.Executor;

/** Delivers a request's results to {@code callback} (null if none) on {@code executor}. */
public final class CallbackDispatcher {
    public final Executor executor;
    public final ImageSavedCallback callback;

    public CallbackDispatcher(Executor executor, ImageSavedCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }
}
