// Stand-in for Flutter's embedding (io.flutter.plugin.common), which no registry here serves:
// only the members that this plugin calls. The Flutter host provides the real class.
package io.flutter.plugin.common;

public final class EventChannel {
    /** Told by the host when Dart starts and stops listening. */
    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    /** Carries events and errors to the Dart listener. */
    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);
    }
}
