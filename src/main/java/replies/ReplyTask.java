/*
 * Holds the Flutter MethodChannel result that one call's single-value answer goes to.
 */
package replies;

import io.flutter.plugin.common.MethodChannel;

/** Answers one method call with a value. */
public final class ReplyTask {
    public final MethodChannel.Result result;

    public ReplyTask(MethodChannel.Result result) { this.result = result; }
}
