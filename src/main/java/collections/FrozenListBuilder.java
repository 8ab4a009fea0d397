/*
 * Accumulates items in an ArrayList; build then copies them into a new ArrayFrozenList, so later
 * adds never change a list already built.
 */
package collections;

import java.util.ArrayList;

/** Collects items in order, then freezes them. */
public final class FrozenListBuilder {
    private final ArrayList<Object> items;

    public FrozenListBuilder(int capacity) {
        items = new ArrayList<>(capacity);
    }

    public void add(Object item) {
        items.add(item);
    }

    public ArrayFrozenList build() {
        return new ArrayFrozenList(items.toArray());
    }
}
