/*
 * The read side of a multimap: an ArrayFrozenMap whose values are FrozenLists, where a missing key
 * reads as the shared empty list.
 */
package collections;

/** Keys that each map to a frozen list of values. */
public final class FrozenMultimap {
    /** Each key to its FrozenList of values, keys in order. */
    public final ArrayFrozenMap map;

    public FrozenMultimap(ArrayFrozenMap map) {
        this.map = map;
    }

    /** The values of {@code key}, or an empty list when it has none. */
    public FrozenList get(Object key) {
        Object values = map.get(key);
        return values == null ? ArrayFrozenList.EMPTY : (FrozenList) values;
    }
}
