package util;

import android.os.Build;

public final class MediaUtil {
    /** The value that marks a time as unset; it converts to itself. */
    public static final long TIME_UNSET = -9223372036854775807L;

    /** The device build: manufacturer, model and Android release. */
    public static final String BUILD_INFO = Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";

    private MediaUtil() {}

    /** Milliseconds to microseconds; an unset time stays unset. */
    public static long msToUs(long timeMs) {
        return timeMs == TIME_UNSET ? TIME_UNSET : timeMs * 1000;
    }
}
