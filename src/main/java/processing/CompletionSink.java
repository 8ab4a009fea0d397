/*
 * A single callback that takes finished work as Object, so one sink type serves both kinds.
 */
package processing;

/** Receives a finished piece of work: a render job or a pending capture. */
public interface CompletionSink {
    void complete(Object done);
}
