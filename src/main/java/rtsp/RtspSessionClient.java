/*
 * Drives the setup of one session. The constructor reads credentials from the URI and installs a
 * router on the channel, so that replies come back to this client. Each call to setupNextTrack
 * takes one track from the queue and sends a SETUP with the next pair of interleaved channels,
 * then sends PLAY once the queue is empty. Every request goes out through sender with the current
 * sessionId.
 */
package rtsp;

import android.net.Uri;
import android.util.SparseArray;

import collections.ArrayFrozenMap;

import common.MessageRouter;

import java.util.ArrayDeque;
import java.util.Locale;

import messaging.MessageBundle;

import util.MediaUtil;

/**
 * An RTSP session with one server. States: -1 closed, 0 initial, 1 set up, 2 playing. Replies
 * reach it through opcode 7 on {@code channel.listener}.
 */
public final class RtspSessionClient {
    /** Builds and sends requests; {@code number} is the next CSeq. */
    public final MessageBundle sender = new MessageBundle(0, null, this);
    /** Requests awaiting a reply, by CSeq. */
    public final SparseArray<PendingRequest> pendingRequests = new SparseArray<>();
    public final SessionListener sessionListener;
    public final PlaybackListener playbackListener;
    public final String userAgent;
    public final MessageChannel channel;
    public int state;
    public Uri uri;
    public RtspCredentials credentials;
    public String sessionId;
    /**
     * Matches the default that parseSession uses when a Session header has no timeout.
     */
    public long sessionTimeoutMs = 60000;
    public boolean authRetried;
    public AuthChallenge authInfo;
    public KeepAliveMonitor keepAlive;
    /**
     * Left unset, PLAY starts from 0.
     */
    public long pendingSeekUs = MediaUtil.TIME_UNSET;
    /** The tracks still to set up, in order. */
    public final ArrayDeque<Uri> tracks = new ArrayDeque<>();
    /**
     * The first channel to offer in the next SETUP; it only grows, by 2 for each track.
     */
    private int interleavedChannel;

    /** Credentials come from the URI's user info; the channel's listener becomes this client's router. */
    public RtspSessionClient(Uri uri, String userAgent, SessionListener sessionListener, PlaybackListener playbackListener, MessageChannel channel) {
        this.uri = uri;
        this.userAgent = userAgent;
        this.sessionListener = sessionListener;
        this.playbackListener = playbackListener;
        this.channel = channel;
        credentials = RtspParsing.parseCredentials(uri);
        // Replaces whatever listener the channel had, so the channel's replies now reach this
        // client.
        channel.listener = new MessageRouter(this);
    }

    public static void dispatchError(RtspSessionClient client, RtspFailure failure) {
        client.sessionListener.onSessionFailure(failure.getMessage(), failure);
    }

    /**
     * Sends SETUP for the next track over interleaved TCP channels N and N+1, N counting up from 0
     * by 2; when none is left, sends PLAY from {@code pendingSeekUs}, else from 0.
     */
    public void setupNextTrack() {
        Uri track = tracks.poll();
        if (track == null) {
            // A pendingSeekUs of 1,500,000 gives "npt=1.500-" and TIME_UNSET gives "npt=0.000-".
            // Locale.US keeps the decimal separator a dot.
            long startUs = pendingSeekUs == MediaUtil.TIME_UNSET ? 0 : pendingSeekUs;
            send(6, uri, "Range", String.format(Locale.US, "npt=%.3f-", startUs / 1e6));
            return;
        }
        // The first track asks for interleaved=0-1, the second for 2-3, and so on.
        String transport = "RTP/AVP/TCP;unicast;interleaved=" + interleavedChannel + "-" + (interleavedChannel + 1);
        interleavedChannel += 2;
        send(10, track, "Transport", transport);
    }

    private void send(int method, Uri target, String header, String value) {
        // Each request carries one header and the current sessionId, which build receives even
        // when it is null.
        sender.send(sender.build(method, sessionId, ArrayFrozenMap.create(1, new Object[] {header, value}, null), target));
    }
}
