/*
 * A Runnable that passes a captured image to the request's callback, which then owns the image and
 * closes it.
 */
package capture;

import camera.ImageFrame;

import pipeline.CallbackDispatcher;

/** Hands a captured in-memory image to the dispatcher's callback when run (opcode 13). */
public final class DeliveryTask implements Runnable {
    public final CallbackDispatcher dispatcher;
    public final AutoCloseable image;

    public DeliveryTask(int opcode, CallbackDispatcher dispatcher, AutoCloseable image) {
        this.dispatcher = dispatcher;
        this.image = image;
    }

    /**
     * The image must be an ImageFrame and the dispatcher's callback must be non-null, or run
     * throws.
     */
    @Override
    public void run() { dispatcher.callback.onCaptureSuccess((ImageFrame) image); }
}
