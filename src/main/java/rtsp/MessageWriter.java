/*
 * Ties a channel to its output stream and a single-thread executor. Tasks given to executor run
 * one at a time in the order submitted, so writes made through it never overlap.
 */
package rtsp;

import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Writes messages to the connection on its own single thread, never on the main thread. */
public final class MessageWriter {
    public final MessageChannel channel;
    /** The connection's output. */
    public final OutputStream output;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public MessageWriter(MessageChannel channel, OutputStream output) {
        this.channel = channel;
        this.output = output;
    }
}
