/*
 * Reads the start of a Range header as milliseconds; DEFAULT is a start of 0.
 */
package rtsp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import parsing.ParseFailure;

/** The start of a Range header in normal play time. */
public final class SessionTiming {
    public static final SessionTiming DEFAULT = new SessionTiming(0);

    /**
     * The end time is optional and is checked only for its form; its value is not kept.
     */
    private static final Pattern NPT = Pattern.compile("npt=(now|\\d+(?:\\.\\d*)?)-(?:\\d+(?:\\.\\d*)?)?");

    public final long startTimeMs;

    private SessionTiming(long startTimeMs) {
        this.startTimeMs = startTimeMs;
    }

    /** "npt=START-[END]" in seconds, "now" being 0; anything else fails. */
    public static SessionTiming parse(String range) throws ParseFailure {
        Matcher matcher = NPT.matcher(range.trim());
        if (!matcher.matches()) {
            throw ParseFailure.malformed("Invalid Range header: " + range, null);
        }
        String start = matcher.group(1);
        // "npt=12.5-30" gives 12500 and "npt=now-" gives 0.
        return new SessionTiming(start.equals("now") ? 0 : Math.round(Double.parseDouble(start) * 1000));
    }
}
