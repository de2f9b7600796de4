// Stand-in for the messaging plugin's receiver: the message in the broadcast's extras is handled
// off the main thread while the broadcast is held open.
package io.flutter.plugins.firebase.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.dispatch.DispatchTask;

import push.PushMessage;

public class FlutterFirebaseMessagingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PendingResult pendingResult = goAsync();
        new Thread(new DispatchTask(new PushMessage(intent.getExtras()), context, pendingResult, 2)).start();
    }
}
