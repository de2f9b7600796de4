/*
 * Drives push messages through the receiver registered for the RECEIVE action and checks where
 * each one lands. With no process setup, a message reaches MessageStore and MessageRouter and no
 * service starts. With a cached process, it goes to a started service whose background executor
 * receives it. The other tests run DispatchTask, ControlTask and BackgroundTask directly with
 * numeric codes. MessageStore, MessageRouter and the executor's delivered list are statics shared
 * across tests, so clearStatics resets them before each one.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import app.dispatch.BackgroundTask;
import app.dispatch.ControlTask;
import app.dispatch.DispatchTask;
import com.google.firebase.messaging.FirebaseMessaging;
import com.puntofood.app.Answer;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowLog;
import relay.MessageRouter;
import relay.MessageStore;
import runtime.PrefsQueue;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearStatics() {
        // Leftovers from an earlier test would shift the indexes read below, break the null router
        // check, and end the background wait before that test's own delivery.
        MessageStore.instance = null;
        MessageRouter.instance = null;
        FlutterFirebaseMessagingBackgroundService.flutterBackgroundExecutor.delivered.clear();
    }

    /** Sends the message through the host and waits until the receiver finished its broadcast. */
    void receive(Intent message) throws Exception {
        // setAction changes message itself, so the receiver lookup below matches on the same
        // action.
        app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE"));
        // Runs the queued onReceive, which calls goAsync and moves the work to another thread, so
        // the broadcast is still open at this point.
        shadowOf(app.getMainLooper()).idle();
        BroadcastReceiver receiver = shadowOf(app).getReceiversForIntent(message).get(0);
        // This is the pending result goAsync handed out. Its future completes when finish is
        // called on it, and get throws TimeoutException after five seconds if that never happens.
        BroadcastReceiver.PendingResult pending = shadowOf(receiver).getOriginalPendingResult();
        ((ShadowBroadcastPendingResult) Shadow.extract(pending)).getFuture().get(5, TimeUnit.SECONDS);
    }

    @Test
    public void foregroundMessageIsStoredAndRouted() throws Exception {
        // The store is expected to keep only the message with a notification title, while the
        // router gets both, with the data message at index 1.
        receive(new Intent().putExtra("gcm.n.title", "New order"));
        receive(new Intent().putExtra("order", "7"));
        assertEquals(1, MessageStore.getInstance().messages.size());
        assertEquals("New order", MessageStore.getInstance().messages.get(0).getNotification().getString("title"));
        assertEquals("7", MessageRouter.instance.routed.get(1).data.getString("order"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void backgroundMessageIsDeliveredByTheService() throws Exception {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = Process.myPid();
        // Reporting a cached importance for this process is what sends the messages to the
        // background service instead of the router.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        // The two messages swap google.priority and google.original_priority. The first started
        // service has high true, so original_priority is the one that decides.
        receive(new Intent().putExtra("google.original_priority", "high").putExtra("google.priority", "normal"));
        receive(new Intent().putExtra("google.priority", "high").putExtra("google.original_priority", "normal"));
        Intent high = shadowOf(app).getNextStartedService();
        assertTrue(high.getBooleanExtra("high", false));
        // The default of true makes a missing extra fail, so the second intent must carry high
        // explicitly as false.
        assertFalse(shadowOf(app).getNextStartedService().getBooleanExtra("high", true));
        assertNull(MessageRouter.instance);

        // The service thread posts a BackgroundTask to the main looper and blocks on a latch that
        // the executor counts down, so delivery needs the main looper to run.
        Robolectric.buildService(FlutterFirebaseMessagingBackgroundService.class, high).create().startCommand(0, 1);
        Answer.idleUntil(() -> !FlutterFirebaseMessagingBackgroundService.flutterBackgroundExecutor.delivered.isEmpty());
        PushMessage delivered = FlutterFirebaseMessagingBackgroundService.flutterBackgroundExecutor.delivered.get(0);
        // The message is rebuilt from the intent's parcel bytes, and its data still holds normal,
        // the google.priority the first message was sent with.
        assertEquals("normal", delivered.data.getString("google.priority"));
    }

    @Test
    public void intentTasks() {
        Intent intent = new Intent("sync");
        async.TaskSource source = new async.TaskSource();
        IntentHandler failing = received -> {
            throw new IllegalStateException("handler failed");
        };
        try {
            // The handler's exception passes out of run, and the source is still expected to join
            // with null.
            new DispatchTask(failing, intent, source, 4).run();
            fail();
        } catch (IllegalStateException expected) {
            assertNull(source.join());
        }

        IntentTimeout timeout = new IntentTimeout(intent);
        // Code 8 is expected to complete the timeout's result and log a message under the
        // FirebaseMessaging tag that names the intent's action.
        new ControlTask(8, timeout).run();
        assertTrue(timeout.result.isDone());
        assertEquals("Service took too long to process intent: sync finishing.",
                ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);

        Intent[] accepted = new Intent[1];
        // The cast fixes the lambda's type, and the task must hand over the very same intent
        // object.
        new BackgroundTask(8, (IntentSink) received -> accepted[0] = received, intent).run();
        assertSame(intent, accepted[0]);
    }

    @Test
    public void syncRunsOnlyWhenDue() {
        FirebaseMessaging messaging = new FirebaseMessaging();
        long now = System.currentTimeMillis();
        // The first key is due one minute after now, so it starts no sync. The second is due at
        // now, already past when it runs, so one sync is counted.
        new ControlTask(new AbstractMap.SimpleEntry<>(new SyncKey(new SyncTask(messaging, now + 60000)), 0), null).run();
        assertEquals(0, messaging.syncs);
        new ControlTask(new AbstractMap.SimpleEntry<>(new SyncKey(new SyncTask(messaging, now)), 0), null).run();
        assertEquals(1, messaging.syncs);
    }

    @Test
    public void queueIsPersistedWithSeparators() {
        SharedPreferences prefs = app.getSharedPreferences("queue", Context.MODE_PRIVATE);
        PrefsQueue queue = new PrefsQueue(prefs, "topics", ",", Runnable::run);
        // Code 7 writes the empty queue as an empty string rather than leaving the key absent.
        new ControlTask(7, queue).run();
        assertEquals("", prefs.getString("topics", null));
        queue.add("a");
        queue.add("b");
        // Each item is written followed by the separator, so two items end in a trailing comma.
        assertEquals("a,b,", prefs.getString("topics", null));
    }
}
