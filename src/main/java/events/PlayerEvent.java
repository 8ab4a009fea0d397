package events;

/** An event of the player, made by the caller and handed to a PlayerBridge. */
public final class PlayerEvent {
}
