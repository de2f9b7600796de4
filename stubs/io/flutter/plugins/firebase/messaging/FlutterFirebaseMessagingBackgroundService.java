// Stand-in for the messaging plugin's background service: each started intent is worked on its
// own thread, which posts the delivery to the main thread and waits for it. flutterBackgroundExecutor
// stands for the Dart background isolate and keeps the messages handed to it.
package io.flutter.plugins.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;

import app.dispatch.BackgroundTask;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import push.PushMessage;

public class FlutterFirebaseMessagingBackgroundService extends Service {
    public static final BackgroundExecutor flutterBackgroundExecutor = new BackgroundExecutor();

    public static void enqueueMessageProcessing(Context context, Intent intent, boolean isHighPriority) {
        // The plugin enqueues this work through JobIntentService, while this stub starts a plain
        // service and stores the priority as the extra high, which the tests read back.
        context.startService(intent.putExtra("high", isHighPriority));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(() -> {
            onHandleWork(intent);
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    public void onHandleWork(Intent intent) {
        CountDownLatch latch = new CountDownLatch(1);
        new Handler(getMainLooper()).post(new BackgroundTask(2, intent, latch));
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static final class BackgroundExecutor {
        public final ArrayList<PushMessage> delivered = new ArrayList<>();

        public synchronized void executeDartCallbackInBackgroundIsolate(Intent intent, CountDownLatch latch) {
            byte[] bytes = intent.getByteArrayExtra("notification");
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            delivered.add(PushMessage.CREATOR.createFromParcel(parcel));
            parcel.recycle();
            latch.countDown();
        }
    }
}
