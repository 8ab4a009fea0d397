/*
 * Plans a greedy fit: plan adds item sizes from a start index until the next item would overflow
 * the available space.
 */
package render;

import androidx.recyclerview.widget.ItemSizes;

import java.util.concurrent.atomic.AtomicInteger;

import layout.LayoutSpec;

/** Plans how many items fit the space of its spec. */
public final class RenderPlanner {
    /** How many items the last plan fitted. */
    public final AtomicInteger planned = new AtomicInteger();
    public final LayoutSpec spec;

    public RenderPlanner(LayoutSpec spec) { this.spec = spec; }

    /**
     * Counts the items, from {@code start} on, that fit one after another within the spec's space;
     * it stops at the first item that doesn't fit.
     */
    public int plan(ItemSizes items, LayoutSpec spec, int start) {
        int used = 0;
        int count = 0;
        // For sizes 30, 40 and 50 with 100 available and start 0, the loop takes 30 and then 40,
        // for 70 used. Since 70 plus 50 exceeds 100, the result is 2. A start at or past the end
        // gives 0.
        for (int i = start; i < items.sizes.length && used + items.sizes[i] <= spec.available; i++) {
            used += items.sizes[i];
            count++;
        }
        return count;
    }
}
