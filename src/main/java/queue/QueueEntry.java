/*
 * A keyed queue item whose state lives in a ValueBundle, with a hook that runs when the entry is
 * attached.
 */
package queue;

import holders.ValueBundle;

/** An entry that a slot holds; {@code holder.content} is its EntryState. */
public final class QueueEntry {
    /** Runs when the entry is attached, before a slot holds it. */
    public final Runnable onAttach;
    public final ValueBundle holder;
    /**
     * The key is fixed for the entry's whole life; it is the value SlotManager.keyed maps.
     */
    private final Object key;

    public QueueEntry(Object key, ValueBundle holder, Runnable onAttach) {
        this.key = key;
        this.holder = holder;
        this.onAttach = onAttach;
    }

    public Object key() { return key; }
}
