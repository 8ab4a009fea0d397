/*
 * Static precondition helpers that throw with no message, plus thin wrappers over
 * android.util.Log's debug and error levels.
 */
package diagnostics;

import android.util.Log;

/** Argument and state checks, and logging through android.util.Log. */
public final class Diagnostics {
    private Diagnostics() {}

    /** Throws IllegalArgumentException when {@code ok} is false. */
    public static void checkArgument(boolean ok) {
        if (!ok) {
            throw new IllegalArgumentException();
        }
    }

    /** Throws IllegalStateException when {@code ok} is false. */
    public static void checkState(boolean ok) {
        if (!ok) {
            throw new IllegalStateException();
        }
    }

    public static void logDebug(String tag, String message) { Log.d(tag, message); }

    /**
     * logError also records the stack trace of thrown alongside the message.
     */
    public static void logError(String tag, String message, Throwable thrown) { Log.e(tag, message, thrown); }
}
