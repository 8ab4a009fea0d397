/*
 * A small immutable map stored as one flat array, where pair i has its key at 2i and its value at
 * 2i+1. Lookups scan the pairs in order, and keySet builds a new FrozenList on each call.
 */
package collections;

import java.util.Arrays;

/** An unmodifiable map over an array of alternating keys and values, kept in the given order. */
public final class ArrayFrozenMap {
    private final int size;
    private final Object[] keysAndValues;

    private ArrayFrozenMap(int size, Object[] keysAndValues) {
        this.size = size;
        this.keysAndValues = keysAndValues;
    }

    /** A map of the first {@code size} key and value pairs of {@code keysAndValues}. */
    public static ArrayFrozenMap create(int size, Object[] keysAndValues, Object unused) {
        // Copying exactly 2 * size slots detaches the map from the caller's array and drops
        // anything past the last pair. For size 2, the copy has four slots: key, value, key,
        // value.
        return new ArrayFrozenMap(size, Arrays.copyOf(keysAndValues, 2 * size));
    }

    /** The value of the first pair whose key equals {@code key}, or null. */
    public Object get(Object key) {
        for (int i = 0; i < size; i++) {
            // A stored key must not be null, because equals is called on it; when keys repeat, the
            // earliest pair wins.
            if (keysAndValues[2 * i].equals(key)) {
                return keysAndValues[2 * i + 1];
            }
        }
        return null;
    }

    /** The keys in order. */
    public FrozenList keySet() {
        FrozenListBuilder keys = new FrozenListBuilder(size);
        for (int i = 0; i < size; i++) {
            keys.add(keysAndValues[2 * i]);
        }
        return keys.build();
    }
}
