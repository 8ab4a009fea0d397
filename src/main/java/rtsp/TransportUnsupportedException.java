/*
 * A subtype of RtspFailure, so handlers of RtspFailure receive it as well; it carries only a
 * message.
 */
package rtsp;

/** A 461 to a SETUP over a transport other than TCP, which may be tried again over another one. */
public final class TransportUnsupportedException extends RtspFailure {
    public TransportUnsupportedException(String message) {
        super(message);
    }
}
