/*
 * A forward-only Iterator over an object array; next holds the index of the item to return next.
 */
package collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** An iterator over a frozen list; remove() is unsupported. */
public final class FrozenCursor implements Iterator<Object> {
    private final Object[] items;
    private int next;

    FrozenCursor(Object[] items) {
        this.items = items;
    }

    @Override
    public boolean hasNext() {
        return next < items.length;
    }

    @Override
    public Object next() {
        // Past the end this throws NoSuchElementException, as the Iterator contract requires,
        // rather than an array index error.
        if (next >= items.length) {
            throw new NoSuchElementException();
        }
        return items[next++];
    }
}
