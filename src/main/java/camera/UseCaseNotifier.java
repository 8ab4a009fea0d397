/*
 * A single-method sink that forwards use-case updates to their listeners.
 */
package camera;

/** Hands a use-case update on to whoever follows the camera's use cases. */
public interface UseCaseNotifier {
    void dispatch(UseCaseUpdate update);
}
