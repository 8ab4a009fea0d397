package app.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.waiter.WaiterEb;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import state.StreamState;
import sync.Waiter;

@RunWith(RobolectricTestRunner.class)
public class StreamTasksTest {
    /** Records what Dart would receive. */
    static final class Sink implements EventChannel.EventSink {
        final List<Object> events = new ArrayList<>();

        @Override
        public void success(Object event) { events.add(event); }

        @Override
        public void error(String code, String message, Object details) { events.add(Arrays.asList(code, message, details)); }
    }

    private static void runMainLooper() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void stateChangesReachTheListenerOnceAndAreDroppedWithoutOne() {
        StateStreamHandler handler = new StateStreamHandler();
        Sink sink = new Sink();
        handler.onListen(null, sink);
        handler.setState(StreamState.START);
        handler.setState(StreamState.START);
        runMainLooper();
        assertEquals(Arrays.asList(1), sink.events);

        handler.onCancel(null);
        handler.setState(StreamState.STOP);
        runMainLooper();
        handler.onListen(null, sink);
        runMainLooper();
        assertEquals(Arrays.asList(1), sink.events);
    }

    @Test
    public void errorsReachTheStateListenerWithCodeMinusOne() {
        StateStreamHandler handler = new StateStreamHandler();
        Exception failure = new Exception("camera lost");
        handler.mainHandler.post(new TaskRunnable(2, handler, failure));
        runMainLooper();
        Sink sink = new Sink();
        handler.onListen(null, sink);
        handler.mainHandler.post(new TaskRunnable(2, handler, failure));
        runMainLooper();
        assertEquals(Arrays.asList(Arrays.asList("-1", "camera lost", failure)), sink.events);
    }

    @Test
    public void bytesReachTheListenerAndAreDroppedWithoutOne() {
        BytesStreamHandler handler = new BytesStreamHandler();
        handler.mainHandler.post(new TaskRunnable(0, handler, new byte[] {9}));
        runMainLooper();
        Sink sink = new Sink();
        handler.onListen(null, sink);
        handler.mainHandler.post(new TaskRunnable(0, handler, new byte[] {1, 2, 3}));
        runMainLooper();
        assertEquals(1, sink.events.size());
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) sink.events.get(0));
    }

    @Test
    public void waiterDescribesItsBus() {
        Waiter bus = new Waiter();
        assertEquals("WaiterEB(" + bus + ")", new WaiterEb(bus).toString());
        assertEquals("WaiterEB(null)", new WaiterEb(null).toString());
    }
}
