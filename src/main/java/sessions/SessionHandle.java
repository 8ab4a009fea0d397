/*
 * A session that its holder can close by calling end.
 */
package sessions;

/** An open session; {@code end()} closes it. */
public interface SessionHandle {
    void end();
}
