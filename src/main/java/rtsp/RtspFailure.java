/*
 * An IOException for session errors, built either from a message or around the throwable that
 * caused it.
 */
package rtsp;

import java.io.IOException;

/** A session failure: an error status, or a reply that could not be parsed. */
public class RtspFailure extends IOException {
    public RtspFailure(String message) {
        super(message);
    }

    public RtspFailure(Throwable cause) {
        super(cause);
    }
}
