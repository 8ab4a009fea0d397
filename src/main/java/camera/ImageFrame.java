/*
 * Wraps a Bitmap as an AutoCloseable, so try-with-resources frees its pixels once the frame is
 * used.
 */
package camera;

import android.graphics.Bitmap;

/** A captured image held in memory; closing it recycles its bitmap. */
public final class ImageFrame implements AutoCloseable {
    public final Bitmap bitmap;

    public ImageFrame(Bitmap bitmap) { this.bitmap = bitmap; }

    @Override
    public void close() { bitmap.recycle(); }
}
