/*
 * The abstract base of the read-only lists. AbstractList's default mutators throw, and iteration
 * always goes through each subclass's cursor.
 */
package collections;

import java.util.AbstractList;
import java.util.Collection;
import java.util.Iterator;

/** An unmodifiable list: every method that would change it throws UnsupportedOperationException. */
public abstract class FrozenList extends AbstractList<Object> {
    FrozenList() {}

    /** The items in iteration order; a list that is already frozen is returned as it is. */
    public static ArrayFrozenList copyOf(Collection<?> items) {
        // toArray snapshots any other collection, so later changes to it do not reach the result;
        // an ArrayFrozenList is reused as it is.
        return items instanceof ArrayFrozenList ? (ArrayFrozenList) items : new ArrayFrozenList(items.toArray());
    }

    /** An iterator that cannot remove items. */
    public abstract FrozenCursor cursor();

    @Override
    public final Iterator<Object> iterator() {
        return cursor();
    }
}
