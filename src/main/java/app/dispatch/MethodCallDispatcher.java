package app.dispatch;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Handler;

import calls.Reply;

import channel.MethodCallHandler;

import checks.Checks;

import com.puntofood.app.MainActivity;

import core.MethodCall;

/**
 * Kind 0 answers only pickPhoto. Every other kind answers only playNewOrder.
 */
public final class MethodCallDispatcher implements MethodCallHandler {

    public final int kind;

    public final MainActivity activity;

    public MethodCallDispatcher(MainActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall call, Reply reply) {
        String busyMessage = "Ya hay una selección abierta.";
        String busyCode = "BUSY";
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = this.activity;
                int i = MainActivity.initMarker;
                Checks.checkNotNull(call, "call");
                if (!Checks.areEqual((String) call.method, "pickPhoto")) {
                    reply.notImplemented();
                    return;
                } else if (mainActivity.pendingPhotoResult != null) {
                    reply.error(busyCode, busyMessage, null);
                    return;
                } else {
                    // The reply is stored before the picker launches, so the result path can match
                    // it. 7314 is the request code the result will carry.
                    mainActivity.pendingPhotoResult = reply;
                    try {
                        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                        intent.addCategory("android.intent.category.OPENABLE");
                        intent.setType("image/*");
                        mainActivity.startActivityForResult(intent, 7314);
                        return;
                    } catch (Exception e) {
                        // Clearing on failure keeps the next call from being refused as BUSY.
                        mainActivity.pendingPhotoResult = null;
                        reply.error("PICK_FAILED", "No se pudo abrir el selector de fotos.", null);
                        return;
                    }
                }
            default:
                MainActivity host = this.activity;
                int marker = MainActivity.initMarker;
                Checks.checkNotNull(call, "call");
                String methodName = (String) call.method;
                if (!Checks.areEqual(methodName, "playNewOrder")) {
                    reply.notImplemented();
                    return;
                }
                try {
                    Handler handler = host.handler;
                    ControlTask controlTask = host.stopSoundTask;
                    // Stop any sound still playing before starting a new one.
                    handler.removeCallbacks(controlTask);
                    controlTask.run();
                    // 2 is RingtoneManager.TYPE_NOTIFICATION. A device with no notification sound
                    // yields null.
                    Ringtone ringtone = RingtoneManager.getRingtone(host, RingtoneManager.getDefaultUri(2));
                    if (ringtone == null) {
                        reply.error("NO_SOUND", "No notification sound is available", null);
                        return;
                    }
                    // Usage 5 is USAGE_NOTIFICATION and content type 4 is
                    // CONTENT_TYPE_SONIFICATION.
                    ringtone.setAudioAttributes(new AudioAttributes.Builder().setUsage(5).setContentType(4).build());
                    host.ringtone = ringtone;
                    ringtone.play();
                    // The same stop task ends playback 3000 ms later.
                    host.handler.postDelayed(controlTask, 3000L);
                    reply.success(null);
                    return;
                } catch (Exception e) {
                    reply.error("SOUND_FAILED", e.getMessage(), null);
                    return;
                }
        }
    }
}
