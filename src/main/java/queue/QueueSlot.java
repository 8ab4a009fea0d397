/*
 * A mutable container for one entry, whose change hook SlotManager.refresh runs.
 */
package queue;

/** A place in the queue that holds one entry at a time. */
public final class QueueSlot {
    public QueueEntry entry;
    /** Runs whenever the slot changes or is refreshed. */
    public final Runnable onChange;

    public QueueSlot(Runnable onChange) { this.onChange = onChange; }
}
