/*
 * Keeps the method code, target URI and headers of a sent request, so that its reply can be
 * matched with what was asked.
 */
package rtsp;

import android.net.Uri;

/** A request sent and awaiting its reply. */
public final class PendingRequest {
    public final int method;
    public final Uri uri;
    public final RtspHeaderSet headers;

    public PendingRequest(int method, Uri uri, RtspHeaderSet headers) {
        this.method = method;
        this.uri = uri;
        this.headers = headers;
    }
}
