package app.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.print.IPrintManager;
import android.print.PrintJob;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrintManager;

import channels.ListReplier;

import events.PlayerEvent;

import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import playback.PlayerBridge;

import printing.PrintJobWatcher;

import replies.ReplyTask;

import util.ValueConsumer;

@RunWith(RobolectricTestRunner.class)
public class ReplyPrintTasksTest {
    @Test
    public void repliesAndHandedOnValuesReachTheirReceivers() {
        List<Object> got = new ArrayList<>();
        MethodChannel.Result result = got::add;
        ArrayList<Object> list = new ArrayList<>(Arrays.asList("a", "b"));
        PlayerEvent event = new PlayerEvent();
        new TaskRunnable(6, new ReplyTask(result), "value").run();
        new TaskRunnable(28, new ListReplier(result), list).run();
        new TaskRunnable(18, (ValueConsumer) got::add, 42).run();
        new TaskRunnable(19, (PlayerBridge) got::add, event).run();
        assertEquals(Arrays.asList("value", list, 42, event), got);
    }

    /** A job in the given state, whose print manager has no newer info to give. */
    private static PrintJob jobIn(int state) {
        PrintManager manager = (PrintManager) RuntimeEnvironment.getApplication().getSystemService(Context.PRINT_SERVICE);
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(IPrintManager.class.getClassLoader(),
                new Class<?>[] {IPrintManager.class}, (proxy, method, args) -> null));
        PrintJobInfo info = new PrintJobInfo();
        info.setId(new PrintJobId());
        info.setState(state);
        return ReflectionHelpers.callConstructor(PrintJob.class,
                ClassParameter.from(PrintJobInfo.class, info), ClassParameter.from(PrintManager.class, manager));
    }

    private final List<Object> reported = new ArrayList<>();
    private final PrintJobWatcher watcher = new PrintJobWatcher((w, printed, error) -> reported.add(Arrays.asList(printed, error)));

    @Test
    public void pollReportsOnlyTheEndOfAJobAndThenStopsPolling() {
        Object[][] cases = {
            {PrintJobInfo.STATE_COMPLETED, Arrays.asList(Arrays.asList(true, null)), false},
            {PrintJobInfo.STATE_CANCELED, Arrays.asList(Arrays.asList(false, null)), false},
            {PrintJobInfo.STATE_FAILED, Arrays.asList(Arrays.asList(false, "Unable to print")), false},
            {PrintJobInfo.STATE_QUEUED, Arrays.asList(), true},
            {null, Arrays.asList(Arrays.asList(false, "Unable to print")), false},
        };
        for (Object[] c : cases) {
            boolean[] polling = {true};
            reported.clear();
            watcher.job = c[0] == null ? null : jobIn((Integer) c[0]);
            new TaskRunnable(16, watcher, polling).run();
            assertEquals("state " + c[0], c[1], reported);
            assertArrayEquals(new boolean[] {(Boolean) c[2]}, polling);
        }
    }

    @Test
    public void printFailureCarriesTheMessageAndWhetherTheJobCompleted() {
        Exception failure = new Exception("paper jam");
        new TaskRunnable(17, watcher, failure).run();
        watcher.job = jobIn(PrintJobInfo.STATE_COMPLETED);
        new TaskRunnable(17, watcher, failure).run();
        assertEquals(Arrays.asList(Arrays.asList(false, "paper jam"), Arrays.asList(true, "paper jam")), reported);
    }
}
