/*
 * A single-method sink through which player events reach the host.
 */
package playback;

import events.PlayerEvent;

/** Carries player events to the host. */
public interface PlayerBridge {
    void handle(PlayerEvent event);
}
