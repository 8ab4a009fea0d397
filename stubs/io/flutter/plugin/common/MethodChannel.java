// Stand-in for Flutter's embedding (io.flutter.plugin.common), which no registry here serves:
// only the members that this plugin calls. The Flutter host provides the real class.
package io.flutter.plugin.common;

public final class MethodChannel {
    /** Carries the reply to a method call back to Dart. */
    public interface Result {
        void success(Object result);
    }
}
