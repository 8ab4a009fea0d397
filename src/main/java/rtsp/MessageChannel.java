/*
 * Holds a connection's writer and its receiving router. send joins the lines with CRLF, encodes
 * them as UTF-8 and queues them on the writer's single thread, together with a frozen copy of the
 * lines, so callers do not wait for the write and messages go out in call order.
 */
package rtsp;

import app.stream.TaskRunnable;

import collections.FrozenList;

import common.MessageRouter;

import java.nio.charset.StandardCharsets;
import java.util.List;

import text.LineJoiner;

/** The connection to the server: messages go out through {@code writer}, replies go to {@code listener}. */
public final class MessageChannel {
    /** Set when the connection opens. */
    public MessageWriter writer;
    /** The client's listener, which opcode 7 runs each received message on. */
    public MessageRouter listener;
    /**
     * Volatile so that a change made on one thread is seen by the others.
     */
    public volatile boolean closed;

    /** Joins the lines with LINE_SEPARATOR and writes them on the writer's thread. */
    public void send(List<?> lines) {
        byte[] bytes = new LineJoiner(RtspParsing.LINE_SEPARATOR, 1).join(lines).getBytes(StandardCharsets.UTF_8);
        writer.executor.execute(new TaskRunnable(writer, bytes, FrozenList.copyOf(lines)));
    }
}
