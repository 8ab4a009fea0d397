/*
 * A two-state lifecycle flag stored in a queue entry's holder.
 */
package queue;

/** The state of a queue entry; only a retained entry keeps its slot's key mapping. */
public enum EntryState {
    RETAINED,
    RELEASED;

    public boolean isRetained() { return this == RETAINED; }
}
