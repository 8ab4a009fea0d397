package camera;

/** A change to the camera's use cases; the caller makes it and nothing reads its members. */
public final class UseCaseUpdate {
}
