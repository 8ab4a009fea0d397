/*
 * A static helper that turns a false condition into an IllegalStateException carrying the given
 * message.
 */
package checks;

public final class StateChecks {
    private StateChecks() {}

    /** Throws IllegalStateException with {@code message} when {@code ok} is false. */
    public static void check(String message, boolean ok) {
        if (!ok) {
            throw new IllegalStateException(message);
        }
    }
}
