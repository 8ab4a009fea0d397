/*
 * Holds the registry that cameras are released from.
 */
package processing;

import capture.CameraRegistry;

/** Releases cameras from {@code registry}. */
public final class CameraReleaseTask {
    public final CameraRegistry registry;

    public CameraReleaseTask(CameraRegistry registry) { this.registry = registry; }
}
