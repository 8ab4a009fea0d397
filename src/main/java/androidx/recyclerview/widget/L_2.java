package androidx.recyclerview.widget;

/** The sizes of the items to lay out, in order. */
public final class L_2 {
    public final int[] sizes;

    public L_2(int... sizes) { this.sizes = sizes; }
}
