/*
 * Tracks slots in two sets, active and waiting, and maps entry keys to slots; refresh only fires a
 * slot's hook.
 */
package queue;

import java.util.HashMap;
import java.util.HashSet;

/** Keeps the queue's slots: active, waiting, and by their entries' keys. */
public final class SlotManager {
    public final HashSet<QueueSlot> active = new HashSet<>();
    public final HashSet<QueueSlot> waiting = new HashSet<>();
    public final HashMap<Object, QueueSlot> keyed = new HashMap<>();

    /** Runs the slot's {@code onChange}. */
    public void refresh(QueueSlot slot) { slot.onChange.run(); }
}
