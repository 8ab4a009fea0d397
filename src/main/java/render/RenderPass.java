/*
 * Pairs a render pass's trigger with the gate that releases threads waiting on the pass.
 */
package render;

/** One render pass: its trigger fires, then its gate opens. */
public final class RenderPass {
    public final Trigger trigger;
    public final Gate gate;

    public RenderPass(Trigger trigger, Gate gate) {
        this.trigger = trigger;
        this.gate = gate;
    }
}
