/*
 * Keeps the Flutter event sink for a byte stream while a listener is attached and clears it on
 * cancel; TaskRunnable opcode 0 sends bytes only while a sink is set.
 */
package app.stream;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.EventChannel;

public final class BytesStreamHandler implements EventChannel.StreamHandler {
    public EventChannel.EventSink sink;
    public final Handler mainHandler;

    public BytesStreamHandler() {
        mainHandler = new Handler(Looper.getMainLooper());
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
