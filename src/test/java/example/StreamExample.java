package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.stream.BytesStreamHandler;
import app.stream.StateStreamHandler;
import app.stream.TaskRunnable;

import io.flutter.plugin.common.EventChannel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import state.StreamState;

/** Plays the Flutter host for both stream handlers and prints what Dart receives; asserts nothing. */
@RunWith(RobolectricTestRunner.class)
public class StreamExample {
    static EventChannel.EventSink printingSink(String stream) {
        return new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                Object shown = event instanceof byte[] ? Arrays.toString((byte[]) event) : event;
                System.out.println(stream + " -> Dart: " + shown);
            }

            @Override
            public void error(String code, String message, Object details) {
                System.out.println(stream + " -> Dart: error " + code + " \"" + message + "\"");
            }
        };
    }

    @Test
    public void run() {
        StateStreamHandler states = new StateStreamHandler();
        BytesStreamHandler bytes = new BytesStreamHandler();
        states.onListen(null, printingSink("state"));
        bytes.onListen(null, printingSink("bytes"));

        states.setState(StreamState.START);
        states.setState(StreamState.STOP);
        bytes.mainHandler.post(new TaskRunnable(0, bytes, new byte[] {1, 2, 3}));
        states.mainHandler.post(new TaskRunnable(2, states, new IllegalStateException("camera lost")));

        shadowOf(Looper.getMainLooper()).idle();
    }
}
