/*
 * Builds and sends RTSP requests for a session client, and can resend the last one. build strips
 * user info from the target URI and turns extra headers into lines. request then adds a fresh
 * CSeq, User-Agent, Session and Authorization. send records the request under its CSeq, keeps it
 * as payload, and writes its text to the client's channel. retry rebuilds the payload request
 * without the regenerated headers, so a new CSeq and the current Authorization replace them.
 */
package messaging;

import android.net.Uri;

import collections.ArrayFrozenMap;
import collections.FrozenListBuilder;
import collections.FrozenMultimap;

import holders.ValueBundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rtsp.PendingRequest;
import rtsp.RtspHeaderSet;
import rtsp.RtspParsing;
import rtsp.RtspSessionClient;

/**
 * A numbered message. A client's sender ({@code new MessageBundle(0, null, client)}) has the next
 * CSeq in {@code number}, the last request sent in {@code payload} and the client in {@code extra}.
 * A reply has its status in {@code number}, headers in {@code payload} and body in {@code extra}.
 */
public final class MessageBundle {
    /** The headers that each request gets anew. */
    private static final List<String> REBUILT = Arrays.asList("CSeq", "User-Agent", "Session", "Authorization");

    /**
     * For a sender, this is the CSeq to use next; request advances it after each use.
     */
    public int number;
    public Object payload;
    public final Object extra;

    public MessageBundle(int number, Object payload, Object extra) {
        this.number = number;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * A request with the next CSeq, User-Agent, Session, Authorization (once the client has a
     * challenge and credentials) and {@code extraHeaders}. The request URI drops any user info.
     */
    public PendingRequest build(int method, String sessionId, ArrayFrozenMap extraHeaders, Uri uri) {
        String authority = uri.getEncodedAuthority();
        // The substring after the first '@' drops the credentials: an authority "user:pw@cam:554"
        // becomes "cam:554", so user info never appears in the request line.
        Uri target = uri.getUserInfo() == null ? uri : uri.buildUpon().encodedAuthority(authority.substring(authority.indexOf('@') + 1)).build();
        ArrayList<String> lines = new ArrayList<>();
        // Extra headers follow the key order of the given map.
        for (Object name : extraHeaders.keySet()) {
            lines.add(name + ": " + extraHeaders.get(name));
        }
        return request(method, target, sessionId, lines);
    }

    /** Records the request under its CSeq and sends it. */
    public void send(PendingRequest request) {
        RtspSessionClient client = (RtspSessionClient) extra;
        // The CSeq header is parsed back to an int, so the request can be found by that number in
        // pendingRequests.
        client.pendingRequests.put(Integer.parseInt(request.headers.get("CSeq")), request);
        // The request is kept here so that retry can resend it.
        payload = request;
        FrozenListBuilder lines = new FrozenListBuilder(8);
        // The request line: the method's name, the stripped URI, and the protocol version.
        lines.add(RtspParsing.methodName(request.method) + " " + request.uri + " RTSP/1.0");
        FrozenMultimap values = request.headers.values;
        for (Object name : values.map.keySet()) {
            for (Object value : values.get(name)) {
                lines.add(name + ": " + value);
            }
        }
        // The two empty entries end the header block, which RTSP closes with an empty line.
        lines.add("");
        lines.add("");
        client.channel.send(lines.build());
    }

    /** Sends the last request again with a new CSeq and the current Authorization. */
    public void retry() {
        PendingRequest last = (PendingRequest) payload;
        ArrayList<String> lines = new ArrayList<>();
        FrozenMultimap values = last.headers.values;
        for (Object name : values.map.keySet()) {
            // The skipped headers are regenerated by request, so copying them would duplicate CSeq
            // or Session and carry a stale Authorization.
            if (!REBUILT.contains(name)) {
                for (Object value : values.get(name)) {
                    lines.add(name + ": " + value);
                }
            }
        }
        // The old Session value is reused, and last.uri is already free of user info.
        send(request(last.method, last.uri, last.headers.get("Session"), lines));
    }

    /** Adds the next CSeq, User-Agent, Session, the given lines and then Authorization, if any. */
    private PendingRequest request(int method, Uri uri, String sessionId, List<String> lines) {
        RtspSessionClient client = (RtspSessionClient) extra;
        // Authorization is added only when the client holds both a challenge and credentials.
        if (client.authInfo != null && client.credentials != null) {
            // It is computed anew for each request, because Digest hashes the method and the URI.
            lines.add("Authorization: " + client.authInfo.authorization(client.credentials, method, uri));
        }
        // number++ hands out the current CSeq and then advances it, so a sender starting at 0
        // numbers its requests 0, 1, 2 and so on.
        ValueBundle headers = new ValueBundle(number++, client.userAgent, sessionId);
        // The given lines, with Authorization last, follow the three seeded headers.
        headers.addLines(lines);
        return new PendingRequest(method, uri, new RtspHeaderSet(headers));
    }
}
