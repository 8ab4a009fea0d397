package camera;

/** Where a captured image was saved; the caller makes it and nothing reads its members. */
public final class SavedOutput {
}
