/*
 * Tracks a StreamState and passes each change to the Flutter event sink on the main thread through
 * TaskRunnable opcode 1. That opcode drops the update while no listener is attached.
 */
package app.stream;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.EventChannel;

import state.StreamState;

public final class StateStreamHandler implements EventChannel.StreamHandler {
    public EventChannel.EventSink sink;
    public StreamState state = StreamState.STOP;
    public final Handler mainHandler;

    public StateStreamHandler() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Setting the current state again posts nothing, so the sink sees only transitions, starting
     * from STOP.
     */
    public final void setState(StreamState newState) {
        if (state != newState) {
            state = newState;
            mainHandler.post(new TaskRunnable(1, this, newState));
        }
    }

    @Override
    public final void onListen(Object obj, EventChannel.EventSink eventSink) {
        sink = eventSink;
    }

    @Override
    public final void onCancel(Object obj) {
        sink = null;
    }
}
