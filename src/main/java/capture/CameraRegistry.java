/*
 * A shared table of registered cameras keyed by CameraKey; the HashMap is guarded by a public lock
 * object.
 */
package capture;

import camera.CameraKey;

import java.util.HashMap;

/** The registered cameras by key; {@code entries} is changed only under {@code lock}. */
public final class CameraRegistry {
    public final Object lock = new Object();
    public final HashMap<CameraKey, Object> entries = new HashMap<>();
}
