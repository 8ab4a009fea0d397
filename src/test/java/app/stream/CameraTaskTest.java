/*
 * Runs TaskRunnable with codes 12 to 15, 20 to 24 and 99 on camera, capture-request and registry
 * objects, and checks the effects of each. Capture callbacks append to events. The dispatcher
 * hands its deliveries to queued instead of running them, so a test can tell what happens inside
 * run() from what happens only once runQueued drains the queue. Robolectric runs the tests on the
 * main looper's thread, and the code 99 test relies on that.
 */
package app.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.HandlerThread;
import android.util.Log;

import camera.CameraExecutor;
import camera.CameraKey;
import camera.CameraWorker;
import camera.CaptureException;
import camera.ImageFrame;
import camera.ImageSavedCallback;
import camera.PendingCapture;
import camera.Releasable;
import camera.SavedOutput;
import camera.UseCaseNotifier;
import camera.UseCaseUpdate;

import capture.CameraRegistry;

import coroutines.StandaloneJob;

import futures.FutureCompleter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import monitoring.PresenceMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import pipeline.CallbackDispatcher;
import pipeline.RequestCallback;
import pipeline.RequestQueue;
import pipeline.RequestTracker;

import presence.PipePresenceSource;
import presence.PresenceTracker;

import processing.CameraReleaseTask;
import processing.CompletionSink;

@RunWith(RobolectricTestRunner.class)
public class CameraTaskTest {
    private final List<Object> events = new ArrayList<>();
    /**
     * Deliveries posted by the dispatcher; none of them runs until runQueued.
     */
    private final List<Runnable> queued = new ArrayList<>();

    private final ImageSavedCallback callback = new ImageSavedCallback() {
        @Override public void onError(CaptureException exception) { events.add(exception); }
        @Override public void onPostviewBitmapAvailable(Bitmap bitmap) { events.add(bitmap); }
        @Override public void onImageSaved(SavedOutput output) { events.add(output); }
        @Override public void onCaptureSuccess(ImageFrame image) { events.add(image); }
    };

    private RequestCallback request(ImageSavedCallback receiver) {
        // Each request's dispatcher posts to queued and calls back on receiver, which may be null.
        return new RequestCallback(7, new RequestTracker(new CallbackDispatcher(queued::add, receiver)));
    }

    private RequestCallback captured(ImageSavedCallback receiver) {
        RequestCallback request = request(receiver);
        // Completes captureFuture, which code 21 requires before it accepts a result.
        request.tracker.captureFuture.complete(null);
        return request;
    }

    /**
     * A small real bitmap, so that recycling can be observed.
     */
    private static Bitmap bitmap() { return Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888); }

    private void runQueued() {
        // Removes from the front, so deliveries run first in, first out, and keeps looping until
        // tasks queued during the drain have also run.
        while (!queued.isEmpty()) {
            queued.remove(0).run();
        }
    }

    @Test
    public void workerTeardownRunsOnceAndAlwaysSetsTheCompleter() throws Exception {
        // The monitor starts with one entry, a source collecting through a job over an unfinished
        // future, a current handle that counts end calls, and a guard that has been initialized.
        PresenceMonitor monitor = new PresenceMonitor(new PresenceTracker(), new PipePresenceSource());
        monitor.tracker.entries.add("0");
        CompletableFuture<Void> collection = new CompletableFuture<>();
        monitor.source.collecting.set(true);
        monitor.source.collectJob = new StandaloneJob(collection);
        int[] ended = new int[1];
        monitor.current.set(() -> ended[0]++);
        monitor.guard.getValue();
        HandlerThread thread = new HandlerThread("camera");
        thread.start();
        ExecutorService delegate = Executors.newSingleThreadExecutor();
        // The worker owns a started HandlerThread and an executor over delegate, and teardown must
        // stop both.
        CameraWorker worker = new CameraWorker(monitor, thread, new CameraExecutor(delegate));

        FutureCompleter first = new FutureCompleter();
        new TaskRunnable(12, worker, first).run();
        FutureCompleter second = new FutureCompleter();
        // A second teardown on the same worker must not end the session again, but it must still
        // complete its own completer.
        new TaskRunnable(12, worker, second).run();

        assertFalse(monitor.tracker.active);
        assertTrue(monitor.tracker.entries.isEmpty());
        assertTrue(collection.isCancelled());
        assertEquals(1, ended[0]);
        assertTrue(delegate.isShutdown());
        // The thread gets up to 5 seconds to finish quitting before isAlive is checked.
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertTrue(first.future.isDone());
        assertTrue(second.future.isDone());

        PresenceMonitor unused = new PresenceMonitor(new PresenceTracker(), new PipePresenceSource());
        FutureCompleter third = new FutureCompleter();
        // This worker's guard was never read and it has no thread or executor. Teardown still
        // completes the completer and leaves the guard uninitialized.
        new TaskRunnable(12, new CameraWorker(unused, null, null), third).run();
        assertFalse(unused.guard.isInitialized());
        assertTrue(third.future.isDone());
    }

    @Test
    public void releasesBothOrOnlyTheFirst() {
        List<String> released = new ArrayList<>();
        Releasable a = () -> released.add("a");
        // Code 13 releases the target and then the argument; with a null argument it releases only
        // the target, giving a, b, a.
        new TaskRunnable(13, a, (Releasable) () -> released.add("b")).run();
        new TaskRunnable(13, a, null).run();
        assertEquals(List.of("a", "b", "a"), released);
    }

    @Test
    public void pendingCaptureAndUseCaseUpdate() {
        PendingCapture capture = new PendingCapture();
        UseCaseUpdate update = new UseCaseUpdate();
        // Code 14 hands the capture to the sink, and code 15 hands the update to the notifier, in
        // that order.
        new TaskRunnable(14, capture, (CompletionSink) events::add).run();
        new TaskRunnable(15, (UseCaseNotifier) events::add, update).run();
        assertEquals(List.of(capture, update), events);
    }

    @Test
    public void postviewBitmap() {
        Bitmap bitmap = bitmap();
        // Code 20 only posts the bitmap, so events stays empty until the queue is drained.
        new TaskRunnable(20, request(callback), bitmap).run();
        assertTrue(events.isEmpty());
        runQueued();
        assertEquals(List.of(bitmap), events);

        // With no receiver, nothing new reaches events, even after the queue is drained.
        new TaskRunnable(20, request(null), bitmap).run();
        runQueued();
        RequestCallback aborted = request(callback);
        aborted.tracker.aborted = true;
        // An aborted request posts nothing, so the first bitmap is the only one ever recorded.
        new TaskRunnable(20, aborted, bitmap).run();
        assertTrue(queued.isEmpty());
        assertEquals(1, events.size());
    }

    @Test
    public void inMemoryResult() {
        RequestCallback ok = captured(callback);
        ImageFrame frame = new ImageFrame(bitmap());
        // Code 21 completes completionFuture at once, while the frame itself waits in the queue.
        new TaskRunnable(21, ok, frame).run();
        assertTrue(ok.tracker.completionFuture.isDone());
        runQueued();
        assertEquals(List.of(frame), events);

        RequestCallback aborted = request(callback);
        aborted.tracker.aborted = true;
        ImageFrame dropped = new ImageFrame(bitmap());
        // An aborted request recycles the frame's bitmap instead of delivering it.
        new TaskRunnable(21, aborted, dropped).run();
        assertTrue(dropped.bitmap.isRecycled());
        assertTrue(queued.isEmpty());

        RequestCallback early = request(callback);
        IllegalStateException thrown = assertThrows(IllegalStateException.class,
                () -> new TaskRunnable(21, early, frame).run());
        assertEquals("onImageCaptured() must be called before onFinalResult()", thrown.getMessage());
    }

    @Test
    public void savedResultReachesOnImageSaved() {
        RequestCallback ok = captured(callback);
        SavedOutput output = new SavedOutput();
        // Code 22 delivers the saved output through onImageSaved once the queue runs.
        new TaskRunnable(22, ok, output).run();
        runQueued();
        assertEquals(List.of(output), events);
    }

    @Test
    public void failureIsLoggedThenDelivered() {
        RequestCallback ok = captured(callback);
        CaptureException failure = new CaptureException("lost");
        // Code 23 logs the failure at ERROR under the tag ProcessingRequest while it runs, and
        // posts the delivery.
        new TaskRunnable(23, ok, failure).run();
        ShadowLog.LogItem logged = ShadowLog.getLogsForTag("ProcessingRequest").get(0);
        assertEquals(Log.ERROR, logged.type);
        assertSame(failure, logged.throwable);
        runQueued();
        assertEquals(List.of(failure), events);

        RequestCallback none = captured(null);
        new TaskRunnable(23, none, failure).run();
        // With no receiver, the failure delivery throws when it runs, unlike the postview case
        // above.
        IllegalStateException thrown = assertThrows(IllegalStateException.class, this::runQueued);
        assertEquals("One and only one callback is allowed.", thrown.getMessage());
    }

    @Test
    public void trackerLeavesThePendingSet() {
        RequestQueue queue = new RequestQueue();
        RequestTracker tracker = request(callback).tracker;
        queue.pending.add(tracker);
        // Code 24 removes the tracker from the queue's pending set.
        new TaskRunnable(24, queue, tracker).run();
        assertTrue(queue.pending.isEmpty());
    }

    @Test
    public void cameraKeyReleaseById() throws Exception {
        CameraRegistry registry = new CameraRegistry();
        registry.entries.put(new CameraKey("0", "a"), "front");
        registry.entries.put(new CameraKey("0", "b"), "front wide");
        registry.entries.put(new CameraKey("1", "a"), "back");
        // The key to release differs from both "0" entries in its second part, yet both are
        // removed: the release matches on the first constructor argument alone.
        Set<CameraKey> keys = new HashSet<>(List.of(new CameraKey("0", "z")));
        new TaskRunnable(99, new CameraReleaseTask(registry), keys).run();
        assertEquals(Set.of(new CameraKey("1", "a")), registry.entries.keySet());

        ExecutorService other = Executors.newSingleThreadExecutor();
        // Run off the main thread, code 99 throws IllegalStateException, which get wraps in an
        // ExecutionException.
        Future<?> offMain = other.submit(new TaskRunnable(99, new CameraReleaseTask(registry), keys));
        other.shutdown();
        assertTrue(assertThrows(ExecutionException.class, offMain::get).getCause() instanceof IllegalStateException);
    }
}
