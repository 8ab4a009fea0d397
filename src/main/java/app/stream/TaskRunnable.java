/*
 * Runs one of thirty deferred actions chosen by an integer opcode, casting target and argument to
 * the types that branch expects, so each opcode must be paired with matching objects or run()
 * throws ClassCastException. Opcodes 0–2 pass values or errors to the Flutter sinks held by the
 * stream handlers. Opcode 7 parses a received RTSP message and either advances the session client
 * or answers a request from the server. Opcodes 20–23 relay image-capture results on the main
 * thread; 20, 22 and 23 then post a second TaskRunnable with opcode 26, 27 or 25 to the
 * dispatcher's executor. Any opcode not listed in the switch reaches the registry-cleanup branch.
 */
package app.stream;

import android.graphics.Bitmap;
import android.net.Uri;
import android.print.PrintJob;
import android.print.PrintJobInfo;
import android.util.Log;
import android.util.SparseArray;

import androidx.recyclerview.widget.ItemSizes;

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
import capture.DeliveryTask;

import channels.ListReplier;

import checks.StateChecks;

import collections.ArrayFrozenList;
import collections.ArrayFrozenMap;
import collections.FrozenList;
import collections.FrozenListBuilder;
import collections.FrozenMultimap;

import common.MessageRouter;
import common.ResourceGuard;

import coroutines.CancellableJob;
import coroutines.JobScope;
import coroutines.ScopeOps;

import diagnostics.Diagnostics;

import events.PlayerEvent;

import futures.FutureCompleter;

import holders.ValueBundle;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jobs.ScopeHolder;

import layout.LayoutSpec;

import messaging.MessageBundle;

import monitoring.PresenceMonitor;

import parsing.ParseFailure;

import pipeline.CallbackDispatcher;
import pipeline.RequestCallback;
import pipeline.RequestQueue;
import pipeline.RequestTracker;

import playback.PlayerBridge;

import presence.PipePresenceSource;
import presence.PresenceTracker;

import printing.PrintCallback;
import printing.PrintJobWatcher;

import processing.CameraReleaseTask;
import processing.CompletionSink;

import queue.EntryState;
import queue.QueueEntry;
import queue.QueueSlot;
import queue.SlotManager;

import render.Gate;
import render.RenderJob;
import render.RenderPass;
import render.RenderPlanner;

import replies.ReplyTask;

import rtsp.KeepAliveMonitor;
import rtsp.MessageWriter;
import rtsp.PendingRequest;
import rtsp.RtspCredentials;
import rtsp.RtspFailure;
import rtsp.RtspHeaderSet;
import rtsp.RtspParsing;
import rtsp.RtspSessionClient;
import rtsp.SdpParser;
import rtsp.SessionHeader;
import rtsp.SessionListener;
import rtsp.SessionTiming;
import rtsp.TrackTimings;
import rtsp.TransportUnsupportedException;

import state.StreamState;

import text.LineJoiner;

import threading.ThreadChecks;

import util.MediaUtil;
import util.ValueConsumer;

/** Runs one of several deferred actions, selected by {@code opcode}, on {@code target} and {@code argument}. */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(); negative values and values above 28 take the default branch.
     */
    public final int opcode;
    /**
     * The object acted on, whose expected type depends on opcode, for example BytesStreamHandler
     * for 0, MessageRouter for 7 and CameraReleaseTask for the default branch.
     */
    public final Object target;
    /**
     * Branch payload, such as the value to send, the nested runnable for 3 or the key set for the
     * default branch; opcode 13 accepts null here.
     */
    public final Object argument;

    public TaskRunnable(int opcode, Object target, Object argument) {
        this.opcode = opcode;
        this.target = target;
        this.argument = argument;
    }

    /** Writes the given bytes through the writer when run. */
    public TaskRunnable(MessageWriter target, byte[] argument, ArrayFrozenList response) {
        // Fixes opcode 8 so that run() takes the write branch.
        this.opcode = 8;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case 0: {
                BytesStreamHandler bytesStreamHandler = (BytesStreamHandler) this.target;
                // The sink is null before onListen and after onCancel, and in that case the value
                // is dropped.
                EventChannel.EventSink eventSink = bytesStreamHandler.sink;
                if (eventSink != null) {
                    eventSink.success(this.argument);
                }
                return;
            }
            case 1: {
                StateStreamHandler stateStreamHandler = (StateStreamHandler) this.target;
                EventChannel.EventSink eventSink = stateStreamHandler.sink;
                if (eventSink != null) {
                    // Sends the state's value field, not the enum constant.
                    eventSink.success(((StreamState) this.argument).value);
                }
                return;
            }
            case 2: {
                StateStreamHandler stateStreamHandler = (StateStreamHandler) this.target;
                EventChannel.EventSink eventSink = stateStreamHandler.sink;
                if (eventSink != null) {
                    Exception exception = (Exception) this.argument;
                    // Reports the exception with error code "-1" and its message; with no sink
                    // attached the error is dropped.
                    eventSink.error(
                            "-1",
                            exception.getMessage(),
                            exception);
                }
                return;
            }
            case 3: {
                RenderPass renderPass = (RenderPass) this.target;
                // The trigger fires before the gate lock is taken, so it runs outside the lock.
                renderPass.trigger.fire();
                Gate gate = renderPass.gate;
                TaskRunnable taskRunnable = (TaskRunnable) this.argument;
                // The nested runnable runs while gate.lock is still held, so it sees the gate
                // already open, and other threads synchronizing on the lock wait until it returns.
                synchronized (gate.lock) {
                    gate.open();
                    taskRunnable.run();
                }
                return;
            }
            case 4: {
                RenderPlanner planner = (RenderPlanner) this.target;
                AtomicInteger planned = planner.planned;
                LayoutSpec spec = planner.spec;
                // The plan count replaces the previous value atomically, so readers on other
                // threads see either the old count or the new one.
                planned.set(planner.plan((ItemSizes) this.argument, spec, 0));
                return;
            }
            case 5: {
                JobScope scope = ((ScopeHolder) this.target).scope;
                // Cancels the target's scope first, then the argument's scope.
                ScopeOps.cancel(scope);
                JobScope scope2 = ((ScopeHolder) this.argument).scope;
                ScopeOps.cancel(scope2);
                return;
            }
            case 6: {
                ReplyTask replyTask = (ReplyTask) this.target;
                replyTask.result.success(this.argument);
                return;
            }
            case 7: {
                MessageRouter router = (MessageRouter) this.target;
                List lines = (FrozenList) this.argument;
                RtspSessionClient client = router.client;
                // Throws NullPointerException before any parsing if the router has no client.
                client.getClass();
                CharSequence firstLine = (CharSequence) lines.get(0);
                Pattern statusLine = RtspParsing.STATUS_LINE;
                // A first line that matches the status-line pattern marks a response; anything
                // else is treated as a request from the server and handled in the else branch.
                boolean isResponse = statusLine.matcher(firstLine).matches();
                MessageBundle sender = client.sender;
                if (isResponse) {
                    Matcher matcher = statusLine.matcher((CharSequence) lines.get(0));
                    // Matches the line again to read group 1, the numeric status code.
                    Diagnostics.checkArgument(matcher.matches());
                    String group = matcher.group(1);
                    group.getClass();
                    int status = Integer.parseInt(group);
                    // The first empty line ends the headers and must come after the first line;
                    // for ["RTSP/1.0 200 OK", "CSeq: 3", "", "v=0"], separator is 2, so there is
                    // one header line and the body is "v=0".
                    int separator = lines.indexOf("");
                    Diagnostics.checkArgument(separator > 0);
                    List headerLines = lines.subList(1, separator);
                    ValueBundle headerBuilder = new ValueBundle(11);
                    headerBuilder.addLines(headerLines);
                    RtspHeaderSet headers = new RtspHeaderSet(headerBuilder);
                    String lineSeparator = RtspParsing.LINE_SEPARATOR;
                    // Lines after the separator are joined with the protocol line separator to
                    // form the body, which is empty when nothing follows.
                    String body = new LineJoiner(lineSeparator, 1).join(lines.subList(separator + 1, lines.size()));
                    String cseqText = headers.get("CSeq");
                    cseqText.getClass();
                    // CSeq links the response to the request sent. A missing CSeq throws
                    // NullPointerException and a non-numeric one throws NumberFormatException,
                    // both outside the try below.
                    int cseq = Integer.parseInt(cseqText);
                    SparseArray<PendingRequest> pendingRequests = client.pendingRequests;
                    PendingRequest request = pendingRequests.get(cseq);
                    // A response whose CSeq has no pending request is ignored; a matched request
                    // is removed, so a duplicate response is ignored as well.
                    if (request != null) {
                        pendingRequests.remove(cseq);
                        SessionListener sessionListener = client.sessionListener;
                        int method = request.method;
                        Exception failure;
                        // Any ParseFailure or IllegalArgumentException thrown in this block is
                        // wrapped in an RtspFailure and dispatched after the catch; branches that
                        // return never reach that step.
                        try {
                            if (status != 200) {
                                if (status != 401) {
                                    if (status != 461) {
                                        // Any status other than 200, 401, 461, 301 or 302 becomes
                                        // an RtspFailure whose message is the method name, a
                                        // space, and the status, for example the name followed by
                                        // " 404".
                                        if (status != 301 && status != 302) {
                                            String message = RtspParsing.methodName(method) + " " + status;
                                            RtspSessionClient.dispatchError(client, new RtspFailure(message));
                                            return;
                                        }
                                        // A redirect resets the client state to 0, except when the
                                        // state is -1, which is kept.
                                        if (client.state != -1) {
                                            client.state = 0;
                                        }
                                        String location = headers.get("Location");
                                        // Without a Location header the session fails through the
                                        // listener instead of dispatchError.
                                        if (location == null) {
                                            sessionListener.onSessionFailure("Redirection without new location.", null);
                                            return;
                                        }
                                        // The client's URI becomes the Location value; credentials
                                        // found in it replace the stored ones, otherwise the old
                                        // credentials stay.
                                        RtspCredentials credentials = RtspParsing.parseCredentials(client.uri = Uri.parse(location));
                                        if (credentials != null) {
                                            client.credentials = credentials;
                                        }
                                        Uri uri = client.uri;
                                        String sessionId = client.sessionId;
                                        sender.getClass();
                                        // Sends request code 2 again with Accept: application/sdp
                                        // to the new URI, reusing the current session id.
                                        sender.send(sender.build(2, sessionId,
                                                ArrayFrozenMap.create(1, new Object[]{"Accept", "application/sdp"}, null), uri));
                                        return;
                                    }
                                    // Only status 461 reaches this point.
                                    String message = RtspParsing.methodName(method) + " " + status;
                                    // The Transport header of the original request must be
                                    // present, or this throws NullPointerException.
                                    String transport = request.headers.get("Transport");
                                    transport.getClass();
                                    // A SETUP over anything but TCP may be retried with another transport.
                                    RtspSessionClient.dispatchError(client, method == 10 && !transport.contains("TCP")
                                            ? new TransportUnsupportedException(message)
                                            : new RtspFailure(message));
                                    return;
                                }
                                // A 401 is retried only once and only when credentials are set; a
                                // second 401, or one received without credentials, becomes an
                                // RtspFailure.
                                if (client.credentials != null && !client.authRetried) {
                                    String headerName = RtspHeaderSet.canonicalName("WWW-Authenticate");
                                    FrozenList challenges = headers.values.get(headerName);
                                    // An empty challenge list throws ParseFailure, which the catch
                                    // below wraps and dispatches.
                                    if (challenges.isEmpty()) {
                                        throw ParseFailure.malformed("Missing WWW-Authenticate header in a 401 response.", null);
                                    }
                                    // Stops at the first challenge using mechanism 2, else keeps the last one.
                                    for (int i = 0; i < challenges.size()
                                            && (client.authInfo = RtspParsing.parseAuthChallenge((String) challenges.get(i))).mechanism != 2; i++) {
                                    }
                                    // Retries through the sender after the loop has stored the
                                    // chosen challenge in authInfo, then sets authRetried so a
                                    // further 401 is reported as a failure.
                                    sender.retry();
                                    client.authRetried = true;
                                    return;
                                }
                                String message = RtspParsing.methodName(method) + " " + status;
                                RtspSessionClient.dispatchError(client, new RtspFailure(message));
                                return;
                            }
                            // A 200 reply is routed by the method code of the request it answers;
                            // the codes listed first need no follow-up.
                            switch (method) {
                                case 1:
                                case 3:
                                case 7:
                                case 8:
                                case 9:
                                case 11:
                                case 12:
                                    return;
                                case 2:
                                    // The body is parsed as SDP and passed to the router together
                                    // with the response headers.
                                    router.onDescribed(new MessageRouter(12, headers, SdpParser.parse(body)));
                                    return;
                                case 4: {
                                    List publicMethods = FrozenList.copyOf(RtspParsing.parsePublicMethods(headers.get("Public")));
                                    // Once a keep-alive monitor exists, a reply of this method
                                    // triggers nothing further.
                                    if (client.keepAlive != null) {
                                        return;
                                    }
                                    // An empty Public list is treated as allowing request code 2;
                                    // otherwise code 2 must be listed, or the session fails with
                                    // "DESCRIBE not supported".
                                    if (publicMethods.isEmpty() || publicMethods.contains(2)) {
                                        Uri uri = client.uri;
                                        String sessionId = client.sessionId;
                                        sender.getClass();
                                        sender.send(sender.build(2, sessionId,
                                                ArrayFrozenMap.create(1, new Object[]{"Accept", "application/sdp"}, null), uri));
                                        return;
                                    }
                                    sessionListener.onSessionFailure("DESCRIBE not supported.", null);
                                    return;
                                }
                                case 5:
                                    router.onPaused();
                                    return;
                                case 6: {
                                    String range = headers.get("Range");
                                    // A missing Range header falls back to SessionTiming.DEFAULT;
                                    // its start time in milliseconds is converted to microseconds
                                    // for the playback listener.
                                    SessionTiming timing = range == null ? SessionTiming.DEFAULT : SessionTiming.parse(range);
                                    ArrayFrozenList trackTimings;
                                    try {
                                        String rtpInfo = headers.get("RTP-Info");
                                        if (rtpInfo == null) {
                                            trackTimings = ArrayFrozenList.EMPTY;
                                        } else {
                                            trackTimings = TrackTimings.parse(client.uri, rtpInfo);
                                        }
                                    } catch (ParseFailure parseFailure) {
                                        // A malformed RTP-Info header is tolerated and yields no
                                        // per-track timings instead of failing the reply.
                                        trackTimings = ArrayFrozenList.EMPTY;
                                    }
                                    FrozenList timings = FrozenList.copyOf(trackTimings);
                                    int state = client.state;
                                    // The client must be in state 1 or 2, and this moves it to 2;
                                    // any other state makes checkState throw.
                                    Diagnostics.checkState(state == 1 || state == 2);
                                    client.state = 2;
                                    if (client.keepAlive == null) {
                                        // Keep-alive runs at half the session timeout, so a 60000
                                        // ms timeout gives 30000 ms. The monitor is created only
                                        // once, and its started flag stops it from being posted
                                        // twice.
                                        long interval = client.sessionTimeoutMs / 2L;
                                        KeepAliveMonitor keepAlive = new KeepAliveMonitor(client, interval);
                                        client.keepAlive = keepAlive;
                                        if (!keepAlive.started) {
                                            keepAlive.started = true;
                                            keepAlive.handler.postDelayed(keepAlive, interval);
                                        }
                                    }
                                    // No seek is pending any more.
                                    client.pendingSeekUs = MediaUtil.TIME_UNSET;
                                    client.playbackListener.onPlaybackStarted(MediaUtil.msToUs(timing.startTimeMs), timings);
                                    return;
                                }
                                case 10: {
                                    String session = headers.get("Session");
                                    String transport = headers.get("Transport");
                                    // Both headers are mandatory; if either is missing the
                                    // ParseFailure is caught below and dispatched as an
                                    // RtspFailure.
                                    if (session == null || transport == null) {
                                        throw ParseFailure.malformed("Missing mandatory session or transport header", null);
                                    }
                                    SessionHeader sessionHeader = RtspParsing.parseSession(session);
                                    Diagnostics.checkState(client.state != -1);
                                    // The client must not be in state -1; it moves to 1, stores
                                    // the session id and timeout from the Session header, then
                                    // sets up the next track.
                                    client.state = 1;
                                    client.sessionId = sessionHeader.id;
                                    client.sessionTimeoutMs = sessionHeader.timeoutMs;
                                    client.setupNextTrack();
                                    return;
                                }
                                default:
                                    // A 200 for an unlisted method code throws
                                    // IllegalStateException, which the catches below do not
                                    // handle.
                                    throw new IllegalStateException();
                            }
                        } catch (ParseFailure parseFailure) {
                            failure = parseFailure;
                        } catch (IllegalArgumentException illegalArgumentException) {
                            failure = illegalArgumentException;
                        }
                        // Reached only when one of the caught exceptions ended the try block.
                        RtspSessionClient.dispatchError(client, new RtspFailure(failure));
                    }
                } else {
                    // Request from the server; the method token is parsed, but the reply does not
                    // depend on it.
                    CharSequence requestLine = (CharSequence) lines.get(0);
                    Matcher matcher = RtspParsing.REQUEST_LINE.matcher(requestLine);
                    Diagnostics.checkArgument(matcher.matches());
                    RtspParsing.parseMethod(matcher.group(1));
                    int separator = lines.indexOf("");
                    Diagnostics.checkArgument(separator > 0);
                    List headerLines = lines.subList(1, separator);
                    ValueBundle headerBuilder = new ValueBundle(11);
                    headerBuilder.addLines(headerLines);
                    RtspHeaderSet headers = new RtspHeaderSet(headerBuilder);
                    String cseqText = headers.get("CSeq");
                    cseqText.getClass();
                    int serverCseq = Integer.parseInt(cseqText);
                    RtspSessionClient owner = (RtspSessionClient) sender.extra;
                    String userAgent = owner.userAgent;
                    String sessionId = owner.sessionId;
                    // The reply headers carry the server's CSeq together with the user agent and
                    // session id of the client held in sender.extra.
                    ValueBundle replyHeaderBuilder = new ValueBundle(serverCseq, userAgent, sessionId);
                    RtspHeaderSet replyHeaders = new RtspHeaderSet(replyHeaderBuilder);
                    // Requests from the server are answered with 405.
                    MessageBundle response = new MessageBundle(405, replyHeaders, "");
                    RtspHeaderSet responseHeaders = (RtspHeaderSet) response.payload;
                    // The reply must carry a CSeq header, or checkArgument throws.
                    Diagnostics.checkArgument(responseHeaders.get("CSeq") != null);
                    FrozenListBuilder replyLines = new FrozenListBuilder(4);
                    int status = response.number;
                    String reason;
                    // Maps the status to its reason phrase; any status not listed throws
                    // IllegalArgumentException.
                    switch (status) {
                        case 200:
                            reason = "OK";
                            break;
                        case 301:
                            reason = "Move Permanently";
                            break;
                        case 302:
                            reason = "Move Temporarily";
                            break;
                        case 400:
                            reason = "Bad Request";
                            break;
                        case 401:
                            reason = "Unauthorized";
                            break;
                        case 404:
                            reason = "Not Found";
                            break;
                        case 405:
                            reason = "Method Not Allowed";
                            break;
                        case 454:
                            reason = "Session Not Found";
                            break;
                        case 455:
                            reason = "Method Not Valid In This State";
                            break;
                        case 456:
                            reason = "Header Field Not Valid";
                            break;
                        case 457:
                            reason = "Invalid Range";
                            break;
                        case 461:
                            reason = "Unsupported Transport";
                            break;
                        case 500:
                            reason = "Internal Server Error";
                            break;
                        case 505:
                            reason = "RTSP Version Not Supported";
                            break;
                        default:
                            throw new IllegalArgumentException();
                    }
                    // The reply is the status line, one "Name: value" line per header value, a
                    // blank line, then the body from response.extra, which is empty here.
                    replyLines.add("RTSP/1.0 " + status + " " + reason);
                    FrozenMultimap values = responseHeaders.values;
                    Iterator it = values.map.keySet().cursor();
                    while (it.hasNext()) {
                        String name = (String) it.next();
                        FrozenList headerValues = values.get(name);
                        // Locale.US keeps the header formatting independent of the device locale.
                        for (int i = 0; i < headerValues.size(); i++) {
                            replyLines.add(String.format(Locale.US, "%s: %s", name, headerValues.get(i)));
                        }
                    }
                    replyLines.add("");
                    replyLines.add((String) response.extra);
                    ArrayFrozenList message = replyLines.build();
                    owner.channel.send(message);
                    // Moves the outgoing sequence number past the server's CSeq without ever
                    // lowering it; a server CSeq of 7 with sender.number 3 gives 8, while a
                    // sender.number of 10 stays 10.
                    int lastSequence = sender.number;
                    serverCseq++;
                    sender.number = Math.max(lastSequence, serverCseq);
                }
                return;
            }
            case 8: {
                MessageWriter writer = (MessageWriter) this.target;
                byte[] bytes = (byte[]) this.argument;
                writer.getClass();
                try {
                    // Write failures are passed to the channel's listener only while the channel
                    // is open; after it closes they are dropped.
                    writer.output.write(bytes);
                } catch (Exception exception) {
                    if (!writer.channel.closed) {
                        MessageRouter listener = writer.channel.listener;
                        listener.onSendFailed(exception);
                    }
                }
                return;
            }
            case 9: {
                QueueSlot slot = (QueueSlot) this.target;
                slot.getClass();
                QueueEntry entry = (QueueEntry) this.argument;
                // onAttach runs before the entry is stored and onChange runs after it, so onChange
                // sees the new entry.
                entry.onAttach.run();
                slot.entry = entry;
                slot.onChange.run();
                return;
            }
            case 10: {
                SlotManager manager = (SlotManager) this.target;
                QueueSlot slot = (QueueSlot) this.argument;
                // Every change to the manager's sets and map happens while holding the manager's
                // monitor.
                synchronized (manager) {
                    HashSet active = manager.active;
                    // The copy is taken before the slot joins active, so the loop below refreshes
                    // only slots that were already active; the slot itself is refreshed once,
                    // before them.
                    HashSet snapshot = new HashSet<>(active);
                    manager.waiting.remove(slot);
                    manager.active.add(slot);
                    QueueEntry entry = slot.entry;
                    ValueBundle holder;
                    // Unless the entry's holder content is retained, the slot's key is removed
                    // from keyed; a null entry or a null key leaves keyed unchanged.
                    if (entry == null || (holder = entry.holder) == null || !((EntryState) holder.content).isRetained()) {
                        QueueEntry current = slot.entry;
                        if ((current != null ? current.key() : null) != null) {
                            HashMap keyed = manager.keyed;
                            QueueEntry latest = slot.entry;
                            keyed.remove(latest != null ? latest.key() : null);
                        }
                    }
                    manager.refresh(slot);
                    for (QueueSlot other : (HashSet<QueueSlot>) snapshot) {
                        manager.refresh(other);
                    }
                }
                return;
            }
            case 11: {
                RenderJob renderJob = (RenderJob) this.target;
                // Throws NullPointerException on a null render job, then completes the sink with
                // it.
                renderJob.getClass();
                ((CompletionSink) this.argument).complete(renderJob);
                return;
            }
            case 12: {
                CameraWorker worker = (CameraWorker) this.target;
                FutureCompleter completer = (FutureCompleter) this.argument;
                PresenceMonitor monitor = worker.monitor;
                // getAndSet makes the monitor shutdown run only once, even if this branch runs
                // again.
                if (!monitor.stopped.getAndSet(true)) {
                    PresenceTracker tracker = monitor.tracker;
                    tracker.getClass();
                    // The tracker is marked inactive before its data is cleared under its lock.
                    tracker.active = false;
                    synchronized (tracker.lock) {
                        tracker.current = null;
                        tracker.count = 0;
                        tracker.entries.clear();
                    }
                    PipePresenceSource source = monitor.source;
                    source.getClass();
                    Log.i("PipePresenceSrc", "Stopping camera ID flow collection.");
                    // compareAndSet lets only one caller cancel and clear the collection job.
                    if (source.collecting.compareAndSet(true, false)) {
                        CancellableJob collectJob = source.collectJob;
                        if (collectJob != null) {
                            collectJob.cancel(null);
                        }
                        source.collectJob = null;
                    }
                    // The guard is ended only if its lazy value was created; a guard that is
                    // already released throws IllegalStateException.
                    if (monitor.guard.isInitialized()) {
                        ResourceGuard guard = monitor.guard.getValue();
                        synchronized (guard.lock) {
                            if (guard.released) {
                                throw new IllegalStateException("Check failed.");
                            }
                            guard.owner.current.get().end();
                            guard.released = true;
                        }
                    }
                }
                // The executor is shut down and the thread quit only when a worker thread exists;
                // either way, the completer is then set to null.
                if (worker.thread != null) {
                    Executor executor = worker.executor;
                    if (executor instanceof CameraExecutor) {
                        CameraExecutor cameraExecutor = (CameraExecutor) executor;
                        Object lock = cameraExecutor.lock;
                        synchronized (lock) {
                            if (!cameraExecutor.delegate.isShutdown()) {
                                cameraExecutor.delegate.shutdown();
                            }
                        }
                    }
                    worker.thread.quit();
                }
                completer.set(null);
                return;
            }
            case 13: {
                Releasable releasable = (Releasable) this.target;
                // Releases the target first, then the optional argument.
                releasable.release();
                Releasable releasable2 = (Releasable) this.argument;
                if (releasable2 != null) {
                    releasable2.release();
                }
                return;
            }
            case 14: {
                PendingCapture pendingCapture = (PendingCapture) this.target;
                // Throws NullPointerException on a null capture, then completes the sink with it.
                pendingCapture.getClass();
                ((CompletionSink) this.argument).complete(pendingCapture);
                return;
            }
            case 15: {
                UseCaseNotifier notifier = (UseCaseNotifier) this.target;
                UseCaseUpdate update = (UseCaseUpdate) this.argument;
                notifier.dispatch(update);
                return;
            }
            case 16: {
                PrintJobWatcher watcher = (PrintJobWatcher) this.target;
                PrintJob pj = watcher.job;
                // A missing job counts as failed.
                int state;
                // The same fallback applies when getInfo() cannot be read from a null job.
                if (pj == null) {
                    state = PrintJobInfo.STATE_FAILED;
                } else {
                    state = pj.getInfo().getState();
                }
                // The first element is set to false only in a terminal state (completed, canceled
                // or failed); any other state leaves both it and the callback untouched.
                boolean[] booleanArray = (boolean[]) this.argument;
                PrintCallback callback = watcher.callback;
                if (state == PrintJobInfo.STATE_COMPLETED) {
                    callback.onResult(watcher, true, null);
                    booleanArray[0] = false;
                    return;
                }
                if (state == PrintJobInfo.STATE_CANCELED) {
                    callback.onResult(watcher, false, null);
                    booleanArray[0] = false;
                    return;
                }
                if (state == PrintJobInfo.STATE_FAILED) {
                    callback.onResult(watcher, false, "Unable to print");
                    booleanArray[0] = false;
                }
                return;
            }
            case 17: {
                PrintJobWatcher watcher = (PrintJobWatcher) this.target;
                PrintJob printJob = watcher.job;
                // Reports success only when a job exists and has completed, and passes on the
                // exception's message.
                boolean completed = printJob != null && printJob.isCompleted();
                String message = ((Exception) this.argument).getMessage();
                watcher.callback.onResult(watcher, completed, message);
                return;
            }
            case 18: {
                ((ValueConsumer) this.target).accept(this.argument);
                return;
            }
            case 19: {
                PlayerBridge bridge = (PlayerBridge) this.target;
                PlayerEvent event = (PlayerEvent) this.argument;
                bridge.handle(event);
                return;
            }
            case 20: {
                RequestCallback requestCallback = (RequestCallback) this.target;
                Diagnostics.logDebug("ProcessingRequest", "onPostviewBitmapAvailable: request ID = " + requestCallback.requestId);
                RequestTracker tracker = requestCallback.tracker;
                // Must run on the main thread; an aborted request drops the bitmap, otherwise the
                // bitmap goes to the dispatcher's executor as opcode 26.
                ThreadChecks.checkMainThread();
                if (tracker.aborted) {
                    return;
                }
                CallbackDispatcher dispatcher = tracker.dispatcher;
                dispatcher.executor.execute(new TaskRunnable(26, dispatcher, this.argument));
                return;
            }
            case 21: {
                // close() declares a checked exception, so the try rethrows any throwable through
                // sneakyThrow without wrapping it.
                try {
                    RequestCallback requestCallback = (RequestCallback) this.target;
                    Diagnostics.logDebug("ProcessingRequest", "onFinalResult(ImageProxy): request ID = " + requestCallback.requestId);
                    RequestTracker tracker = requestCallback.tracker;
                    ThreadChecks.checkMainThread();
                    boolean aborted = tracker.aborted;
                    AutoCloseable image = (ImageFrame) this.argument;
                    // An aborted request still closes the image, so the frame is not left open.
                    if (aborted) {
                        image.close();
                        return;
                    }
                    // The capture future must be done before a final result arrives; the request
                    // is then marked complete and the image is handed to a DeliveryTask on the
                    // dispatcher's executor.
                    StateChecks.check("onImageCaptured() must be called before onFinalResult()", tracker.captureFuture.isDone());
                    tracker.markComplete();
                    CallbackDispatcher dispatcher = tracker.dispatcher;
                    DeliveryTask deliveryTask = new DeliveryTask(13, dispatcher, image);
                    dispatcher.executor.execute(deliveryTask);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
                return;
            }
            case 22: {
                RequestCallback requestCallback = (RequestCallback) this.target;
                Diagnostics.logDebug("ProcessingRequest", "onFinalResult(OutputFileResults): request ID = " + requestCallback.requestId);
                RequestTracker tracker = requestCallback.tracker;
                ThreadChecks.checkMainThread();
                if (tracker.aborted) {
                    return;
                }
                // Follows the same order rule as the image result, and then passes the saved
                // output on as opcode 27.
                StateChecks.check("onImageCaptured() must be called before onFinalResult()", tracker.captureFuture.isDone());
                tracker.markComplete();
                CallbackDispatcher dispatcher = tracker.dispatcher;
                dispatcher.executor.execute(new TaskRunnable(27, dispatcher, this.argument));
                return;
            }
            case 23: {
                RequestCallback requestCallback = (RequestCallback) this.target;
                String message = "onProcessFailure: request ID = " + requestCallback.requestId;
                CaptureException captureException = (CaptureException) this.argument;
                // The failure is logged before the abort check, so it is logged even for an
                // aborted request.
                Diagnostics.logError("ProcessingRequest", message, captureException);
                RequestTracker tracker = requestCallback.tracker;
                ThreadChecks.checkMainThread();
                if (tracker.aborted) {
                    return;
                }
                StateChecks.check("onImageCaptured() must be called before onFinalResult()", tracker.captureFuture.isDone());
                tracker.markComplete();
                ThreadChecks.checkMainThread();
                CallbackDispatcher dispatcher = tracker.dispatcher;
                // Opcode 25 delivers the error to the callback on the dispatcher's executor.
                dispatcher.executor.execute(new TaskRunnable(25, dispatcher, captureException));
                return;
            }
            case 24: {
                RequestQueue requestQueue = (RequestQueue) this.target;
                requestQueue.pending.remove(this.argument);
                return;
            }
            case 25: {
                ImageSavedCallback callback = ((CallbackDispatcher) this.target).callback;
                // A null callback throws here, while opcode 26 skips delivery in the same case.
                if (callback == null) {
                    throw new IllegalStateException("One and only one callback is allowed.");
                }
                callback.onError((CaptureException) this.argument);
                return;
            }
            case 26: {
                ImageSavedCallback callback = ((CallbackDispatcher) this.target).callback;
                if (callback != null) {
                    callback.onPostviewBitmapAvailable((Bitmap) this.argument);
                }
                return;
            }
            case 27: {
                ImageSavedCallback callback = ((CallbackDispatcher) this.target).callback;
                // Both the callback and the saved output must be non-null, or this throws
                // NullPointerException.
                Objects.requireNonNull(callback);
                SavedOutput savedOutput = (SavedOutput) this.argument;
                Objects.requireNonNull(savedOutput);
                callback.onImageSaved(savedOutput);
                return;
            }
            case 28: {
                ((ListReplier) this.target).result.success(this.argument);
                return;
            }
            default: {
                // Reached for opcode 29 and for any other value not listed above.
                CameraReleaseTask releaseTask = (CameraReleaseTask) this.target;
                Set keys = (Set) this.argument;
                CameraRegistry registry = releaseTask.registry;
                registry.getClass();
                ThreadChecks.checkMainThread();
                // For each requested key, every registered key with the same id is removed, not
                // only an equal key.
                synchronized (registry.lock) {
                    for (CameraKey key : (Set<CameraKey>) keys) {
                        Iterable registered = registry.entries.keySet();
                        // Matches are collected first and removed after the scan, so the key set
                        // is not changed while it is being iterated.
                        ArrayList matches = new ArrayList<>();
                        for (Object candidate : registered) {
                            if (((CameraKey) candidate).id.equals(key.id)) {
                                matches.add(candidate);
                            }
                        }
                        for (CameraKey match : (ArrayList<CameraKey>) matches) {
                            registry.entries.remove(match);
                        }
                    }
                }
                return;
            }
        }
    }

    /** Rethrows a checked exception without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable propagate unchanged; the RuntimeException
        // return type only lets callers write throw so the compiler treats the path as ended.
        throw (T) thrown;
    }
}
