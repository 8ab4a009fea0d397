/*
 * Reports a print job's outcome, along with the watcher that observed it.
 */
package printing;

/** Told how a print job ended: whether it printed, and an error message or null. */
public interface PrintCallback {
    void onResult(PrintJobWatcher watcher, boolean printed, String error);
}
