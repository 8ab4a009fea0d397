/*
 * Plays one of two roles, chosen by constructor. Bound to an RtspSessionClient, it reacts to
 * server messages: it turns a DESCRIBE reply into track URIs and starts setup, resumes setup after
 * a seek, and reports write errors as session failures. Built with headers and tracks, it only
 * carries a reply's data.
 */
package common;

import android.net.Uri;

import collections.FrozenList;

import java.net.URI;

import rtsp.RtspFailure;
import rtsp.RtspHeaderSet;
import rtsp.RtspSessionClient;

import util.MediaUtil;

/**
 * The client's listener, which opcode 7 hands each server message to; or, made with
 * {@code new MessageRouter(12, headers, tracks)}, a DESCRIBE reply: its headers and the a=control
 * of each track.
 */
public final class MessageRouter {
    public final RtspSessionClient client;
    public final RtspHeaderSet headers;
    public final FrozenList tracks;

    public MessageRouter(RtspSessionClient client) {
        this.client = client;
        headers = null;
        tracks = null;
    }

    /**
     * Instances built this way carry data only; the handler methods need a client, so they must
     * not be called on these.
     */
    public MessageRouter(int unused, RtspHeaderSet headers, FrozenList tracks) {
        client = null;
        this.headers = headers;
        this.tracks = tracks;
    }

    /**
     * Queues each track of the reply, its control resolved against Content-Base, else the client's
     * URI (a track without a control is the base itself), and sets up the first.
     */
    public void onDescribed(MessageRouter reply) {
        String contentBase = reply.headers.get("Content-Base");
        // A relative control is resolved against this base's path, while an absolute control URI
        // replaces the base entirely.
        URI base = URI.create(contentBase != null ? contentBase : client.uri.toString());
        for (Object control : reply.tracks) {
            client.tracks.add(Uri.parse((control == null ? base : base.resolve((String) control)).toString()));
        }
        // Setup starts only after every track of the reply has been queued on the client.
        client.setupNextTrack();
    }

    /** A message could not be written while the connection was open: the session fails with the cause. */
    public void onSendFailed(Exception cause) {
        RtspSessionClient.dispatchError(client, new RtspFailure(cause));
    }

    /** After PAUSE, a pending seek plays from that position: all tracks are set up, so this sends PLAY. */
    public void onPaused() {
        // When no seek is pending, a PAUSE reply triggers nothing here.
        if (client.pendingSeekUs != MediaUtil.TIME_UNSET) {
            client.setupNextTrack();
        }
    }
}
