/*
 * Serves as a value key for maps of registered cameras. Both equals and hashCode use id and
 * configId, so two keys with the same pair find the same entry.
 */
package camera;

import java.util.Objects;

/** Identifies a registered camera by its {@code id} and configuration; equal only when both match. */
public final class CameraKey {
    public final String id;
    public final String configId;

    public CameraKey(String id, String configId) {
        this.id = id;
        this.configId = configId;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CameraKey)) {
            return false;
        }
        CameraKey key = (CameraKey) other;
        // id must not be null, because equals is called on it; configId may be null, and two null
        // configIds match.
        return id.equals(key.id) && Objects.equals(configId, key.configId);
    }

    @Override
    public int hashCode() { return Objects.hash(id, configId); }
}
