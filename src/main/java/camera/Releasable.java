/*
 * A single-method interface for objects that free what they hold on demand.
 */
package camera;

/** Something that frees what it holds when released. */
public interface Releasable {
    void release();
}
