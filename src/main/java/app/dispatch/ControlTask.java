/*
 * Holds ten small jobs behind one Runnable, picked by kind, each taking a single payload cast to
 * its own type. The jobs stop the ringtone, drain a serial executor one task at a time, send
 * process pause and stop events, and start a due push sync. Others persist a string queue to
 * preferences, finish a timed-out intent, hand work to an upload guard and fire hooks. The
 * two-argument Map.Entry constructor always builds the sync job, kind 4.
 */
package app.dispatch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.messaging.FirebaseMessaging;
import com.puntofood.app.MainActivity;

import core.KindTask;

import engine.EngineRef;

import fonts.FontCallback;

import hooks.Hook;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import push.IntentTimeout;
import push.SyncKey;
import push.SyncTask;

import registry.Registrar;

import runtime.PrefsQueue;

import serial.SerialExecutor;

import storage.EventStore;

import sync.Guard;

import upload.Uploader;

public final class ControlTask implements Runnable {

    /**
     * Branch selector for run(): any value other than 0 to 9 reaches the hook default.
     */
    public final int kind;

    public final Object payload;

    public ControlTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // kind selects which of the bundled tasks this instance performs.
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.payload;
                // Stops and then forgets the ringtone; clearing the field makes a repeated run a
                // no-op.
                Ringtone ringtone = mainActivity.ringtone;
                if (ringtone != null) {
                    ringtone.stop();
                }
                mainActivity.ringtone = null;
                return;
            case 1:
                SerialExecutor serialExecutor = (SerialExecutor) this.payload;
                Executor executor = serialExecutor.executor;
                ConcurrentLinkedQueue concurrentLinkedQueue = serialExecutor.queue;
                AtomicBoolean atomicBoolean = serialExecutor.running;
                // Runs one queued task at a time and reschedules itself while work remains.
                if (atomicBoolean.compareAndSet(false, true)) {
                    try {
                        Runnable runnable = (Runnable) concurrentLinkedQueue.poll();
                        if (runnable != null) {
                            runnable.run();
                        }
                    } finally {
                        // This runs in finally, so the flag is reset even when the task throws; a
                        // fresh drain task is then reposted if items remain, so a queue of three
                        // tasks takes three executor submissions.
                        atomicBoolean.set(false);
                        if (!concurrentLinkedQueue.isEmpty()) {
                            executor.execute(new ControlTask(1, serialExecutor));
                        }
                    }
                }
                return;
            case 2:
                ((EngineRef) this.payload).engine.jni.prefetchDefaultFontManager();
                return;
            case 3:
                ProcessLifecycleOwner owner = (ProcessLifecycleOwner) this.payload;
                LifecycleRegistry registry = owner.registry;
                // ON_PAUSE goes out only when no activity is resumed; ON_STOP also needs no
                // started activity and a pause already sent, so stop never comes before pause. For
                // example, resumedCounter 0 with startedCounter 1 sends only ON_PAUSE.
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    owner.stopSent = true;
                    return;
                }
                return;
            case 4:
                // The payload is a map entry whose key carries the sync task; startSync runs only
                // when that task reports it is due.
                SyncKey syncKey = (SyncKey) ((Map.Entry) this.payload).getKey();
                SyncTask syncTask = syncKey.task;
                if (syncTask.isDue()) {
                    FirebaseMessaging messaging = syncTask.messaging;
                    messaging.startSync();
                    return;
                }
                return;
            case 5:
                ((io.flutter.plugin.platform.l) this.payload).d(false);
                return;
            case 6:
                ((FontCallback) this.payload).getClass();
                return;
            case 7:
                PrefsQueue prefsQueue = (PrefsQueue) this.payload;
                // Persists the queue as one string, each item followed by the separator.
                synchronized (prefsQueue.queue) {
                    SharedPreferences.Editor editor = prefsQueue.prefs.edit();
                    String key = prefsQueue.key;
                    // Example: the queue "a","b" with separator "," is stored as "a,b,", trailing
                    // separator included. Locking on the queue keeps its items fixed during the
                    // loop, and apply() writes asynchronously.
                    StringBuilder builder = new StringBuilder();
                    for (String item : prefsQueue.queue) {
                        builder.append(item);
                        builder.append(prefsQueue.separator);
                    }
                    editor.putString(key, builder.toString()).apply();
                }
                return;
            case 8:
                IntentTimeout timeout = (IntentTimeout) this.payload;
                Intent intent = timeout.intent;
                // Logs the intent's action in a warning, then completes the waiting result with
                // null instead of leaving it open.
                StringBuilder message = new StringBuilder("Service took too long to process intent: ");
                message.append(intent.getAction());
                Log.w("FirebaseMessaging", message.append(" finishing.").toString());
                timeout.result.complete(null);
                return;
            case 9:
                Uploader uploader = (Uploader) this.payload;
                Guard guard = uploader.guard;
                // Wraps the uploader in a kind-18 task and runs it through the uploader's guard,
                // which is cast to EventStore.
                KindTask task = new KindTask(18, uploader);
                ((EventStore) guard).runGuarded(task);
                return;
            default:
                ((Hook) this.payload).fire();
                return;
        }
    }

    /**
     * Builds the kind-4 job that run() uses to start a due push sync from the entry's key.
     */
    public ControlTask(Map.Entry entry, Registrar registrar) {
        this.kind = 4;
        this.payload = entry;
    }
}
