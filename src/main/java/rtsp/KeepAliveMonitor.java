/*
 * Sends a periodic keep-alive on the main thread. Each run sends a request with the session id and
 * no extra headers through the client's sender, then schedules itself again after intervalMs.
 */
package rtsp;

import android.os.Handler;
import android.os.Looper;

import collections.ArrayFrozenMap;

import messaging.MessageBundle;

/** Keeps the session alive: each run sends OPTIONS with the session id and posts itself again. */
public final class KeepAliveMonitor implements Runnable {
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Set once the first run is posted. */
    public boolean started;
    private final RtspSessionClient client;
    private final long intervalMs;

    public KeepAliveMonitor(RtspSessionClient client, long intervalMs) {
        this.client = client;
        this.intervalMs = intervalMs;
    }

    @Override
    public void run() {
        MessageBundle sender = client.sender;
        sender.send(sender.build(4, client.sessionId, ArrayFrozenMap.create(0, new Object[0], null), client.uri));
        // Rescheduling comes after the send, so runs keep repeating until this runnable's
        // callbacks are removed from the handler.
        handler.postDelayed(this, intervalMs);
    }
}
