/*
 * Defines what one capture request can report back: an error, a postview bitmap, a saved-output
 * location, or an in-memory image.
 */
package camera;

import android.graphics.Bitmap;

/** Receives the outcome of one capture request. */
public interface ImageSavedCallback {
    void onError(CaptureException exception);

    void onPostviewBitmapAvailable(Bitmap bitmap);

    void onImageSaved(SavedOutput output);

    /** The in-memory image; the receiver owns it and closes it. */
    void onCaptureSuccess(ImageFrame image);
}
