/*
 * The fixed extent that RenderPlanner fills with item sizes.
 */
package layout;

/** The space available to lay items out in. */
public final class LayoutSpec {
    public final int available;

    public LayoutSpec(int available) { this.available = available; }
}
