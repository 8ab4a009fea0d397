/*
 * A callback that takes one value of any type.
 */
package util;

/** Takes a value handed on by a task. */
public interface ValueConsumer {
    void accept(Object value);
}
