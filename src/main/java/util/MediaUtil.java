/*
 * Time helpers. TIME_UNSET is one above Long.MIN_VALUE and passes through msToUs unchanged, while
 * 1500 ms becomes 1500000 µs.
 */
package util;

public final class MediaUtil {
    /** The value that marks a time as unset; it converts to itself. */
    public static final long TIME_UNSET = -9223372036854775807L;

    private MediaUtil() {}

    /** Milliseconds to microseconds; an unset time stays unset. */
    public static long msToUs(long timeMs) {
        return timeMs == TIME_UNSET ? TIME_UNSET : timeMs * 1000;
    }
}
