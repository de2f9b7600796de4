/*
 * Carries four kinds of work with up to three arguments: reading a picked photo and answering the
 * pending reply, handling an incoming push message, scheduling a transport event on a named
 * backend, and passing an intent to a handler. Case 0 reads the bytes on the current thread. On
 * success it posts kind 1 to the UI thread; on failure it posts BackgroundTask kind 0. Both of
 * those check that the reply is still pending before answering.
 */
package app.dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;

import appstate.AppState;

import async.TaskSource;

import backend.Backend;

import backends.DecoratingBackend;

import base.Pending;

import channel.MethodResult;

import com.puntofood.app.MainActivity;

import event.Event;
import event.EventContext;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import java.util.logging.Logger;

import push.IntentHandler;
import push.PushMessage;

import relay.MessageRouter;
import relay.MessageStore;
import relay.PendingWork;

import runtime.EventScheduler;

import storage.EventStore;

import sync.Guard;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    /**
     * Builds the kind-1 answer for a photo that was read successfully, with the bytes in tertiary.
     */
    public DispatchTask(MainActivity activity, MethodResult result, byte[] photo) {
        this.kind = 1;
        this.primary = activity;
        this.secondary = result;
        this.tertiary = photo;
    }

    /**
     * The second argument is stored in tertiary and the third in secondary, to match the casts in
     * run(); for kind 0, pass the activity, the Uri, then the reply.
     */
    public DispatchTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.primary = first;
        this.tertiary = second;
        this.secondary = third;
    }

    @Override
    public final void run() {
        // kind selects which of the bundled tasks this instance performs.
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.primary;
                Uri uri = (Uri) this.tertiary;
                MethodResult methodResult = (MethodResult) this.secondary;
                try {
                    // readBytes runs on this thread; only delivery of the bytes, or of the
                    // failure, hops to the UI thread.
                    mainActivity.runOnUiThread(new DispatchTask(mainActivity, methodResult, mainActivity.readBytes(uri)));
                    return;
                } catch (Exception e) {
                    mainActivity.runOnUiThread(new BackgroundTask(0, mainActivity, methodResult));
                    return;
                }
            case 1:
                MainActivity activity = (MainActivity) this.primary;
                MethodResult result = (MethodResult) this.secondary;
                byte[] photo = (byte[]) this.tertiary;
                // Only answer if this result is still the pending one.
                if (activity.pendingPhotoResult == result) {
                    activity.pendingPhotoResult = null;
                    result.success(photo);
                    return;
                }
                return;
            case 2:
                PushMessage message = (PushMessage) this.primary;
                Context context = (Context) this.tertiary;
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.secondary;
                try {
                    // Messages that carry a notification are saved first, whether the app is in
                    // the foreground or not.
                    if (message.getNotification() != null) {
                        MessageStore.getInstance().save(message);
                    }
                    if (AppState.isForeground(context)) {
                        // The router is created lazily on the first foreground message and reused
                        // after that.
                        if (MessageRouter.instance == null) {
                            MessageRouter.instance = new MessageRouter();
                        }
                        MessageRouter router = MessageRouter.instance;
                        router.route(message);
                    } else {
                        Intent intent = new Intent(context, FlutterFirebaseMessagingBackgroundService.class);
                        // In the background, the message is marshalled to a byte array under the
                        // "notification" extra and queued for the background service.
                        Parcel parcel = Parcel.obtain();
                        message.writeToParcel(parcel, 0);
                        intent.putExtra("notification", parcel.marshall());
                        // The original priority wins over the current one when present. For
                        // example, original "normal" with current "high" yields "normal", so the
                        // work is not queued as high priority.
                        String priority = message.data.getString("google.original_priority");
                        if (priority == null) {
                            priority = message.data.getString("google.priority");
                        }
                        FlutterFirebaseMessagingBackgroundService.enqueueMessageProcessing(context, intent, "high".equals(priority));
                    }
                    return;
                } finally {
                    // finish() runs in finally, so the broadcast result is finished even if saving
                    // or routing throws.
                    pendingResult.finish();
                }
            case 3:
                EventScheduler scheduler = (EventScheduler) this.primary;
                EventContext eventContext = (EventContext) this.tertiary;
                String backendName = eventContext.backendName;
                Event event = (Event) this.secondary;
                scheduler.getClass();
                Logger logger = EventScheduler.logger;
                try {
                    // An unregistered backend name is logged and the event is dropped; nothing
                    // gets scheduled.
                    Backend backend = scheduler.backends.get(backendName);
                    if (backend == null) {
                        String error = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(error);
                        new IllegalArgumentException(error);
                        return;
                    }
                    // The backend decorates the event, which is then run as kind-2 pending work
                    // through the scheduler's guard; any exception is logged and swallowed, so the
                    // caller is never told.
                    Event decorated = ((DecoratingBackend) backend).decorate(event);
                    Guard guard = scheduler.guard;
                    PendingWork work = new PendingWork(scheduler, eventContext, decorated, 2);
                    ((EventStore) guard).runGuarded(work);
                    return;
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    return;
                }
            default:
                IntentHandler intentHandler = (IntentHandler) this.primary;
                Intent incoming = (Intent) this.tertiary;
                TaskSource taskSource = (TaskSource) this.secondary;
                try {
                    // The task source always gets a null result in finally, even if handle throws;
                    // that exception still propagates out of run().
                    intentHandler.handle(incoming);
                    return;
                } finally {
                    taskSource.setResult(null);
                }
        }
    }

    /**
     * Builds the kind-3 scheduling job, with the event in secondary and its context in tertiary.
     */
    public DispatchTask(EventScheduler scheduler, EventContext eventContext, Pending pending, Event event) {
        this.kind = 3;
        this.primary = scheduler;
        this.tertiary = eventContext;
        this.secondary = event;
    }
}
