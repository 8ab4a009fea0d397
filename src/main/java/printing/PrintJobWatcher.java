/*
 * Links one print job, assigned once it starts, to the callback that is told how it ended.
 */
package printing;

import android.print.PrintJob;

/** Watches one print job and reports its end to the callback. */
public final class PrintJobWatcher {
    /** Null until the job has been started. */
    public PrintJob job;
    public final PrintCallback callback;

    public PrintJobWatcher(PrintCallback callback) { this.callback = callback; }
}
