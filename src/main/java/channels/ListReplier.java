/*
 * Holds the Flutter MethodChannel result that one method call's list answer goes to.
 */
package channels;

import io.flutter.plugin.common.MethodChannel;

/** Answers one method call with a list. */
public final class ListReplier {
    public final MethodChannel.Result result;

    public ListReplier(MethodChannel.Result result) { this.result = result; }
}
