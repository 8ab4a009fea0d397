/*
 * A checked exception carrying only a message, delivered through ImageSavedCallback.onError.
 */
package camera;

/** A capture that failed. */
public final class CaptureException extends Exception {
    public CaptureException(String message) { super(message); }
}
