/*
 * A single-method hook that a RenderPass calls to start its work.
 */
package render;

/** Starts a render pass's work; the caller hands it in. */
public interface Trigger {
    void fire();
}
