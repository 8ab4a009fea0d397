/*
 * Told where playback starts and how each track's RTP stream lines up with that start.
 */
package rtsp;

import collections.FrozenList;

public interface PlaybackListener {
    /** Playback began at {@code startUs}; {@code trackTimings} holds the TrackTimings of RTP-Info. */
    void onPlaybackStarted(long startUs, FrozenList trackTimings);
}
