/*
 * Holds one Waiter reference, fixed at construction, and shows it in toString.
 */
package app.waiter;

import sync.Waiter;

public final class WaiterEb {
    public final Waiter eventBus;

    public WaiterEb(final Waiter eventBus) { this.eventBus = eventBus; }

    /**
     * A null eventBus prints as WaiterEB(null) rather than throwing.
     */
    @Override
    public final String toString() { return "WaiterEB(" + this.eventBus + ")"; }
}
