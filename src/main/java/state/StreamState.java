/*
 * Two states, STOP and START, each paired with the int value sent for it.
 */
package state;

/** The states that a state stream sends to Dart; {@code value} is what Dart receives. */
public enum StreamState {
    STOP(0),
    START(1);

    public final int value;

    StreamState(int value) { this.value = value; }
}
