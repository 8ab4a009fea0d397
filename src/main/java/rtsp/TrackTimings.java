/*
 * Turns an RTP-Info header into one TrackTimings per comma-separated entry. Each holds its track
 * URI resolved against base, its sequence number and its RTP timestamp. An entry that breaks the
 * fixed url, seq, rtptime order, or whose URL or numbers cannot be parsed, fails the whole header.
 */
package rtsp;

import android.net.Uri;

import collections.ArrayFrozenList;
import collections.FrozenListBuilder;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import parsing.ParseFailure;

/** One entry of an RTP-Info header: the track and where its RTP stream starts. */
public final class TrackTimings {
    /**
     * The fields must come in exactly this order with no spaces; a url containing a semicolon does
     * not match.
     */
    private static final Pattern ENTRY = Pattern.compile("url=([^;]+);seq=(\\d+);rtptime=(\\d+)");

    public final Uri uri;
    public final int sequenceNumber;
    public final long rtpTimestamp;

    private TrackTimings(Uri uri, int sequenceNumber, long rtpTimestamp) {
        this.uri = uri;
        this.sequenceNumber = sequenceNumber;
        this.rtpTimestamp = rtpTimestamp;
    }

    /** Each comma-separated "url=...;seq=...;rtptime=..." entry, url resolved against {@code base}. */
    public static ArrayFrozenList parse(Uri base, String rtpInfo) throws ParseFailure {
        FrozenListBuilder timings = new FrozenListBuilder(2);
        for (String entry : rtpInfo.split(",")) {
            Matcher matcher = ENTRY.matcher(entry.trim());
            if (!matcher.matches()) {
                throw ParseFailure.malformed("Invalid RTP-Info entry: " + entry, null);
            }
            try {
                Uri track = Uri.parse(URI.create(base.toString()).resolve(matcher.group(1)).toString());
                timings.add(new TrackTimings(track, Integer.parseInt(matcher.group(2)), Long.parseLong(matcher.group(3))));
            } catch (IllegalArgumentException e) {
                throw ParseFailure.malformed("Invalid RTP-Info entry: " + entry, e);
            }
        }
        return timings.build();
    }
}
