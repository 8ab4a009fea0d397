/*
 * Told of a session failure, with its message and its cause.
 */
package rtsp;

public interface SessionListener {
    void onSessionFailure(String message, Throwable cause);
}
