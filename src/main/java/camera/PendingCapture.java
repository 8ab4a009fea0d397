package camera;

/** A capture that is waiting to be finished; the caller makes it and nothing reads its members. */
public final class PendingCapture {
}
