/*
 * Holds the item sizes that RenderPlanner.plan walks from a start index.
 */
package androidx.recyclerview.widget;

/** The sizes of the items to lay out, in order. */
public final class ItemSizes {
    public final int[] sizes;

    public ItemSizes(int... sizes) { this.sizes = sizes; }
}
