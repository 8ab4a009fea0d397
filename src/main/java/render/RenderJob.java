package render;

/** A finished render job, handed on to a completion sink. */
public final class RenderJob {
}
