package app.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import collections.ArrayFrozenMap;
import collections.FrozenList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import parsing.ParseFailure;

import rtsp.MessageChannel;
import rtsp.MessageWriter;
import rtsp.RtspFailure;
import rtsp.RtspSessionClient;
import rtsp.TrackTimings;
import rtsp.TransportUnsupportedException;

/** Ops 7 and 8: server messages run through the client, and what it writes back. */
@RunWith(RobolectricTestRunner.class)
public class RtspTaskTest {
    private static final String URI = "rtsp://cam.example/stream";

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final List<String> failures = new ArrayList<>();
    private final List<Throwable> causes = new ArrayList<>();
    private long startUs = -1;
    private FrozenList timings;
    private MessageWriter writer;

    private RtspSessionClient client(String uri) {
        MessageChannel channel = new MessageChannel();
        writer = channel.writer = new MessageWriter(channel, out);
        return new RtspSessionClient(Uri.parse(uri), "ua", (message, cause) -> {
            failures.add(message);
            causes.add(cause);
        }, (start, tracks) -> {
            startUs = start;
            timings = tracks;
        }, channel);
    }

    /** The caller sends a request through the client's sender. */
    private static void request(RtspSessionClient client, int method, Object... headers) {
        client.sender.send(client.sender.build(method, client.sessionId, ArrayFrozenMap.create(headers.length / 2, headers, null), client.uri));
    }

    private static void receive(RtspSessionClient client, String... lines) {
        new TaskRunnable(7, client.channel.listener, FrozenList.copyOf(Arrays.asList(lines))).run();
    }

    /** What opcode 8 wrote to the output on the writer's thread since the last call. */
    private String written() throws Exception {
        writer.executor.submit(() -> {}).get();
        String text = out.toString("UTF-8");
        out.reset();
        return text;
    }

    @Test
    public void sessionRunsFromOptionsToPlayAndKeepsAlive() throws Exception {
        RtspSessionClient client = client(URI);
        request(client, 4);
        assertEquals("OPTIONS rtsp://cam.example/stream RTSP/1.0\r\nCSeq: 0\r\nUser-Agent: ua\r\n\r\n", written());
        receive(client, "RTSP/1.0 200 OK", "CSeq: 0", "Public: OPTIONS, DESCRIBE, SETUP, PLAY", "");
        assertEquals("DESCRIBE rtsp://cam.example/stream RTSP/1.0\r\nCSeq: 1\r\nUser-Agent: ua\r\nAccept: application/sdp\r\n\r\n", written());
        receive(client, "RTSP/1.0 200 OK", "CSeq: 1", "Content-Base: rtsp://cam.example/stream/", "",
                "v=0", "m=video 0 RTP/AVP 96", "a=control:trackID=0", "m=audio 0 RTP/AVP 97", "a=control:trackID=1");
        assertEquals("SETUP rtsp://cam.example/stream/trackID=0 RTSP/1.0\r\nCSeq: 2\r\nUser-Agent: ua\r\n"
                + "Transport: RTP/AVP/TCP;unicast;interleaved=0-1\r\n\r\n", written());
        receive(client, "RTSP/1.0 200 OK", "CSeq: 2", "Session: abc;timeout=30", "Transport: RTP/AVP/TCP;unicast;interleaved=0-1", "");
        assertEquals(1, client.state);
        assertEquals("abc", client.sessionId);
        assertEquals(30000, client.sessionTimeoutMs);
        assertEquals("SETUP rtsp://cam.example/stream/trackID=1 RTSP/1.0\r\nCSeq: 3\r\nUser-Agent: ua\r\nSession: abc\r\n"
                + "Transport: RTP/AVP/TCP;unicast;interleaved=2-3\r\n\r\n", written());
        receive(client, "RTSP/1.0 200 OK", "CSeq: 3", "Session: abc;timeout=30", "Transport: RTP/AVP/TCP;unicast;interleaved=2-3", "");
        assertEquals("PLAY rtsp://cam.example/stream RTSP/1.0\r\nCSeq: 4\r\nUser-Agent: ua\r\nSession: abc\r\nRange: npt=0.000-\r\n\r\n", written());
        receive(client, "RTSP/1.0 200 OK", "CSeq: 4", "Range: npt=5-",
                "RTP-Info: url=rtsp://cam.example/stream/trackID=0;seq=10;rtptime=1000,url=rtsp://cam.example/stream/trackID=1;seq=20;rtptime=2000", "");
        assertEquals(2, client.state);
        assertEquals(5000000, startUs);
        assertEquals(2, timings.size());
        TrackTimings second = (TrackTimings) timings.get(1);
        assertEquals(Uri.parse("rtsp://cam.example/stream/trackID=1"), second.uri);
        assertEquals(20, second.sequenceNumber);
        assertEquals(2000, second.rtpTimestamp);

        ShadowLooper.idleMainLooper(14999, TimeUnit.MILLISECONDS);
        assertEquals("", written());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals("OPTIONS rtsp://cam.example/stream RTSP/1.0\r\nCSeq: 5\r\nUser-Agent: ua\r\nSession: abc\r\n\r\n", written());
        // A keep-alive's reply asks for nothing more.
        receive(client, "RTSP/1.0 200 OK", "CSeq: 5", "Public: OPTIONS, DESCRIBE", "");
        ShadowLooper.idleMainLooper(15000, TimeUnit.MILLISECONDS);
        assertTrue(written().startsWith("OPTIONS rtsp://cam.example/stream RTSP/1.0\r\nCSeq: 6\r\n"));
        assertTrue(failures.isEmpty());
    }

    @Test
    public void optionsReplyDescribesUnlessPublicLeavesItOut() throws Exception {
        RtspSessionClient client = client(URI);
        request(client, 4);
        receive(client, "RTSP/1.0 200 OK", "CSeq: 0", "");
        assertTrue(written().endsWith("DESCRIBE rtsp://cam.example/stream RTSP/1.0\r\nCSeq: 1\r\nUser-Agent: ua\r\nAccept: application/sdp\r\n\r\n"));
        request(client, 4);
        receive(client, "RTSP/1.0 200 OK", "CSeq: 2", "Public: OPTIONS, SETUP", "");
        assertTrue(written().startsWith("OPTIONS"));
        assertEquals(Arrays.asList("DESCRIBE not supported."), failures);
    }

    @Test
    public void unauthorizedIsRetriedOnceWithDigestOnlyWithCredentials() throws Exception {
        RtspSessionClient client = client("rtsp://user:pass@cam.example/stream");
        request(client, 2, "Accept", "application/sdp");
        written();
        receive(client, "RTSP/1.0 401 Unauthorized", "CSeq: 0", "WWW-Authenticate: Basic realm=\"cam\"",
                "WWW-Authenticate: Digest realm=\"cam\", nonce=\"n1\", opaque=\"o1\"", "");
        // MD5(MD5("user:cam:pass") ":n1:" MD5("DESCRIBE:rtsp://cam.example/stream")), worked out apart.
        assertEquals("DESCRIBE rtsp://cam.example/stream RTSP/1.0\r\nCSeq: 1\r\nUser-Agent: ua\r\nAccept: application/sdp\r\n"
                + "Authorization: Digest username=\"user\", realm=\"cam\", nonce=\"n1\", uri=\"rtsp://cam.example/stream\", "
                + "response=\"c2789997fdbe4d506496e53be8f71344\", opaque=\"o1\"\r\n\r\n", written());
        receive(client, "RTSP/1.0 401 Unauthorized", "CSeq: 1", "WWW-Authenticate: Digest realm=\"cam\", nonce=\"n2\"", "");

        RtspSessionClient anonymous = client(URI);
        request(anonymous, 2, "Accept", "application/sdp");
        receive(anonymous, "RTSP/1.0 401 Unauthorized", "CSeq: 0", "WWW-Authenticate: Basic realm=\"cam\"", "");
        assertEquals(1, written().split("DESCRIBE ").length - 1);
        assertEquals(Arrays.asList("DESCRIBE 401", "DESCRIBE 401"), failures);
    }

    @Test
    public void redirectMovesTheSessionToTheLocation() throws Exception {
        RtspSessionClient client = client("rtsp://user:pass@cam.example/stream");
        client.state = 2;
        request(client, 2, "Accept", "application/sdp");
        receive(client, "RTSP/1.0 302 Moved Temporarily", "CSeq: 0", "Location: rtsp://other.example/live", "");
        assertEquals(0, client.state);
        assertEquals("user", client.credentials.username);
        receive(client, "RTSP/1.0 301 Moved Permanently", "CSeq: 1", "Location: rtsp://u2:p2@third.example/live", "");
        assertEquals(Uri.parse("rtsp://u2:p2@third.example/live"), client.uri);
        assertEquals("p2", client.credentials.password);
        assertTrue(written().endsWith("DESCRIBE rtsp://third.example/live RTSP/1.0\r\nCSeq: 2\r\nUser-Agent: ua\r\nAccept: application/sdp\r\n\r\n"));

        client.state = -1;
        receive(client, "RTSP/1.0 302 Moved Temporarily", "CSeq: 2", "");
        assertEquals(-1, client.state);
        assertEquals(Arrays.asList("Redirection without new location."), failures);
    }

    @Test
    public void errorStatusesFailTheSessionAndUnknownCSeqIsIgnored() throws Exception {
        RtspSessionClient client = client(URI);
        request(client, 10, "Transport", "RTP/AVP;unicast;client_port=5000-5001");
        request(client, 10, "Transport", "RTP/AVP/TCP;unicast;interleaved=0-1");
        request(client, 2, "Accept", "application/sdp");
        receive(client, "RTSP/1.0 404 Not Found", "CSeq: 9", "");
        assertTrue(failures.isEmpty());
        receive(client, "RTSP/1.0 461 Unsupported Transport", "CSeq: 0", "");
        receive(client, "RTSP/1.0 461 Unsupported Transport", "CSeq: 1", "");
        receive(client, "RTSP/1.0 404 Not Found", "CSeq: 2", "");
        assertEquals(Arrays.asList("SETUP 461", "SETUP 461", "DESCRIBE 404"), failures);
        assertTrue(causes.get(0) instanceof TransportUnsupportedException);
        assertEquals(RtspFailure.class, causes.get(1).getClass());
        assertEquals(RtspFailure.class, causes.get(2).getClass());
    }

    @Test
    public void failedWriteFailsTheOpenSession() throws Exception {
        RtspSessionClient client = client(URI);
        IOException broken = new IOException("broken pipe");
        writer = client.channel.writer = new MessageWriter(client.channel, new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw broken;
            }
        });
        request(client, 4);
        written();
        assertEquals(Arrays.asList("java.io.IOException: broken pipe"), failures);
        assertEquals(broken, causes.get(0).getCause());
    }

    @Test
    public void malformedRepliesFailWithTheParseFailure() throws Exception {
        RtspSessionClient client = client(URI);
        client.state = 1;
        request(client, 2, "Accept", "application/sdp");
        request(client, 6, "Range", "npt=0.000-");
        request(client, 10, "Transport", "RTP/AVP/TCP;unicast;interleaved=0-1");
        request(client, 10, "Transport", "RTP/AVP/TCP;unicast;interleaved=0-1");
        receive(client, "RTSP/1.0 200 OK", "CSeq: 0", "", "v=0", "m video");
        receive(client, "RTSP/1.0 200 OK", "CSeq: 1", "Range: clock=19961108T143720Z-", "");
        receive(client, "RTSP/1.0 200 OK", "CSeq: 2", "Session: ;abc", "Transport: RTP/AVP/TCP;unicast;interleaved=0-1", "");
        receive(client, "RTSP/1.0 200 OK", "CSeq: 3", "Transport: RTP/AVP/TCP;unicast;interleaved=0-1", "");
        assertEquals(4, causes.size());
        for (Throwable cause : causes) {
            assertEquals(RtspFailure.class, cause.getClass());
            assertTrue(cause.getCause() instanceof ParseFailure);
        }
        assertEquals(-1, startUs);
        assertNull(client.sessionId);
        assertTrue(client.tracks.isEmpty());
    }

    @Test
    public void pauseReplyPlaysFromAPendingSeek() throws Exception {
        RtspSessionClient client = client(URI);
        client.sessionId = "abc";
        request(client, 5);
        receive(client, "RTSP/1.0 200 OK", "CSeq: 0", "");
        assertEquals("PAUSE rtsp://cam.example/stream RTSP/1.0\r\nCSeq: 0\r\nUser-Agent: ua\r\nSession: abc\r\n\r\n", written());
        client.pendingSeekUs = 7500000;
        request(client, 5);
        receive(client, "RTSP/1.0 200 OK", "CSeq: 1", "");
        assertTrue(written().endsWith("PLAY rtsp://cam.example/stream RTSP/1.0\r\nCSeq: 2\r\nUser-Agent: ua\r\nSession: abc\r\nRange: npt=7.500-\r\n\r\n"));
    }

    @Test
    public void serverRequestIsAnswered405AndItsCSeqSkipped() throws Exception {
        RtspSessionClient client = client(URI);
        client.sessionId = "abc";
        receive(client, "GET_PARAMETER rtsp://cam.example/stream RTSP/1.0", "CSeq: 7", "");
        assertEquals("RTSP/1.0 405 Method Not Allowed\r\nCSeq: 7\r\nUser-Agent: ua\r\nSession: abc\r\n\r\n", written());
        request(client, 4);
        assertTrue(written().contains("\r\nCSeq: 8\r\n"));
    }
}
