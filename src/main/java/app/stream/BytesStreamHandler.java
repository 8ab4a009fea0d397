package app.stream;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.EventChannel;

public final class BytesStreamHandler implements EventChannel.StreamHandler {
    /**
     * The sink is null before onListen and after onCancel. Bytes posted in that window are
     * dropped.
     */
    public EventChannel.EventSink sink;
    public final Handler mainHandler;

    public BytesStreamHandler() {
        Handler handler = new Handler(Looper.getMainLooper());
        mainHandler = handler;
    }

    @Override // io.flutter.plugin.common.EventChannel$StreamHandler
    public final void onListen(Object obj, EventChannel.EventSink eventSink) {
        sink = eventSink;
    }

    @Override // io.flutter.plugin.common.EventChannel$StreamHandler
    public final void onCancel(Object obj) {
        sink = null;
    }
}
