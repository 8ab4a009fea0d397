/*
 * Checks TaskRunnable codes 3, 4, 5, 9, 10 and 11 on render, layout, job-scope and queue-slot
 * objects. Each test asserts the order in which calls happen or the state left behind, mostly by
 * recording steps in a list and comparing the whole sequence.
 */
package app.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.ItemSizes;

import coroutines.JobScope;
import coroutines.StandaloneJob;

import holders.ValueBundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import jobs.ScopeHolder;

import layout.LayoutSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import processing.CompletionSink;

import queue.EntryState;
import queue.QueueEntry;
import queue.QueueSlot;
import queue.SlotManager;

import render.Gate;
import render.RenderJob;
import render.RenderPass;
import render.RenderPlanner;

import util.ValueConsumer;

@RunWith(RobolectricTestRunner.class)
public class RenderQueueTasksTest {
    @Test
    public void renderPassFiresThenRunsTheNestedTaskInsideTheOpenGate() {
        List<String> steps = new ArrayList<>();
        Gate gate = new Gate();
        RenderPass pass = new RenderPass(() -> steps.add("fire"), gate);
        // Code 18 with a ValueConsumer records whether the gate is open and its lock held at the
        // moment the consumer runs.
        TaskRunnable nested = new TaskRunnable(18, (ValueConsumer) value ->
                steps.add("nested open=" + gate.opened + " locked=" + Thread.holdsLock(gate.lock)), null);
        // Code 3 runs the pass's callback, then runs the nested task with the gate open and its
        // lock held.
        new TaskRunnable(3, pass, nested).run();
        assertEquals(Arrays.asList("fire", "nested open=true locked=true"), steps);
    }

    @Test
    public void planningCountsTheItemsThatFitOneAfterAnother() {
        RenderPlanner planner = new RenderPlanner(new LayoutSpec(100));
        planner.planned.set(7);
        // With a space of 100, sizes 30 and 40 fit, for 70, but adding 50 would reach 120, so the
        // count 2 replaces the earlier 7.
        new TaskRunnable(4, planner, new ItemSizes(30, 40, 50)).run();
        assertEquals(2, planner.planned.get());
        // 120 does not fit, so counting stops at 0, even though 10 alone would fit.
        new TaskRunnable(4, planner, new ItemSizes(120, 10)).run();
        assertEquals(0, planner.planned.get());
    }

    @Test
    public void scopeCancelInterruptsTheTargetsWorkThenTheArguments() throws Exception {
        ExecutorService pool = Executors.newSingleThreadExecutor();
        CountDownLatch running = new CountDownLatch(1);
        CountDownLatch interrupted = new CountDownLatch(1);
        Future<?> work = pool.submit(() -> {
            running.countDown();
            try {
                Thread.sleep(60_000);
            } catch (InterruptedException e) {
                interrupted.countDown();
            }
        });
        // Waits until the task is inside sleep, so cancelling it has to interrupt the sleep.
        running.await();
        List<Boolean> targetCancelledFirst = new ArrayList<>();
        ScopeHolder target = new ScopeHolder(new JobScope(new StandaloneJob(work)));
        // The argument's cancel handler records whether the target's work was already cancelled
        // when the handler ran.
        ScopeHolder argument = new ScopeHolder(new JobScope(cause -> targetCancelledFirst.add(work.isCancelled())));
        new TaskRunnable(5, target, argument).run();
        assertTrue(interrupted.await(5, TimeUnit.SECONDS));
        // One call that saw the work already cancelled: the target is cancelled first, then the
        // argument.
        assertEquals(Arrays.asList(true), targetCancelledFirst);
        pool.shutdownNow();
    }

    @Test
    public void attachRunsOnAttachBeforeTheSlotHoldsTheEntryThenOnChange() {
        List<Object> seen = new ArrayList<>();
        QueueSlot[] slot = new QueueSlot[1];
        // Both the slot's onChange and the entry's attach callback record what the slot holds when
        // they run.
        slot[0] = new QueueSlot(() -> seen.add(slot[0].entry));
        QueueEntry entry = new QueueEntry("k", null, () -> seen.add(slot[0].entry));
        new TaskRunnable(9, slot[0], entry).run();
        // The attach callback saw an empty slot and onChange saw the entry, so the slot is filled
        // between the two calls.
        assertEquals(Arrays.asList(null, entry), seen);
    }

    @Test
    public void activationMovesTheSlotDropsAnUnretainedKeyAndRefreshesItFirst() {
        List<String> refreshed = new ArrayList<>();
        SlotManager manager = new SlotManager();
        QueueSlot before = new QueueSlot(() -> refreshed.add("before"));
        QueueSlot released = slotWith("r", EntryState.RELEASED, () -> refreshed.add("released"));
        QueueSlot retained = slotWith("k", EntryState.RETAINED, () -> refreshed.add("retained"));
        manager.active.add(before);
        manager.waiting.add(released);
        manager.keyed.put("r", released);
        manager.keyed.put("k", retained);

        // Code 10 moves a waiting slot to active, drops its key because its entry is RELEASED, and
        // refreshes it before the slots that were already active.
        new TaskRunnable(10, manager, released).run();
        assertFalse(manager.waiting.contains(released));
        assertTrue(manager.active.contains(released));
        assertFalse(manager.keyed.containsKey("r"));
        assertEquals(Arrays.asList("released", "before"), refreshed);

        new TaskRunnable(10, manager, retained).run();
        // A RETAINED entry keeps its key mapping.
        assertSame(retained, manager.keyed.get("k"));
    }

    private static QueueSlot slotWith(String key, EntryState state, Runnable onChange) {
        // Its content carries the state that code 10 reads.
        ValueBundle holder = new ValueBundle(11);
        holder.content = state;
        QueueSlot slot = new QueueSlot(onChange);
        slot.entry = new QueueEntry(key, holder, () -> {});
        return slot;
    }

    @Test
    public void finishedRenderJobGoesToTheCompletionSink() {
        RenderJob job = new RenderJob();
        List<Object> completed = new ArrayList<>();
        // Code 11 hands the finished job to the sink.
        new TaskRunnable(11, job, (CompletionSink) completed::add).run();
        assertEquals(Arrays.asList(job), completed);
    }
}
