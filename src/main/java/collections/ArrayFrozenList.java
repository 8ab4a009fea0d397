/*
 * A FrozenList backed directly by its array. get, size and cursor all read that array, so the
 * array must not change after construction.
 */
package collections;

/** A frozen list over an array that nothing else holds. */
public final class ArrayFrozenList extends FrozenList {
    /**
     * A shared empty instance, returned for keys that have no values.
     */
    public static final ArrayFrozenList EMPTY = new ArrayFrozenList(new Object[0]);

    private final Object[] items;

    ArrayFrozenList(Object[] items) {
        this.items = items;
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }

    @Override
    public FrozenCursor cursor() {
        return new FrozenCursor(items);
    }
}
