/*
 * A one-shot latch built on a monitor lock.
 */
package render;

/** Holds threads back until it is opened. */
public final class Gate {
    /** Threads wait on this lock until the gate opens. */
    public final Object lock = new Object();
    public boolean opened;

    /** Marks the gate open and wakes every thread waiting on {@code lock}. */
    public void open() {
        synchronized (lock) {
            // opened is set before notifyAll, so a waiter that checks it in a loop stops waiting,
            // even after a spurious wakeup.
            opened = true;
            lock.notifyAll();
        }
    }
}
