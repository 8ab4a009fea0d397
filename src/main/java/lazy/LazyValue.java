/*
 * A thread-safe lazy holder: both methods synchronize on the instance, so the supplier runs at
 * most once.
 */
package lazy;

import java.util.function.Supplier;

/** A value made by its supplier once, on the first {@code getValue()}. */
public final class LazyValue<T> {
    private Supplier<T> supplier;
    private T value;

    public LazyValue(Supplier<T> supplier) { this.supplier = supplier; }

    public synchronized boolean isInitialized() { return supplier == null; }

    public synchronized T getValue() {
        if (supplier != null) {
            value = supplier.get();
            // Clearing the supplier marks the value as made. If get throws, the supplier is kept
            // and the next call tries again.
            supplier = null;
        }
        return value;
    }
}
