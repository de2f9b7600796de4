/*
 * Handles platform-channel calls for the main activity. Kind 0 answers only "pickPhoto", by
 * opening the system document picker for images. Any other kind answers only "playNewOrder", by
 * playing the default notification sound for up to three seconds. Other method names get
 * notImplemented, and failures come back as error codes on the reply.
 */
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

public final class MethodCallDispatcher implements MethodCallHandler {

    public final int kind;

    public final MainActivity activity;

    public MethodCallDispatcher(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall call, Reply reply) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = this.activity;
                Checks.checkNotNull(call, "call");
                if (!Checks.areEqual(call.method, "pickPhoto")) {
                    reply.notImplemented();
                    return;
                } else if (mainActivity.pendingPhotoResult != null) {
                    reply.error("BUSY", "Ya hay una selección abierta.", null);
                    return;
                } else {
                    // The reply is stored before launching so the picked photo can be answered
                    // later; if launching throws, the slot is cleared so the next call is not
                    // refused as BUSY.
                    mainActivity.pendingPhotoResult = reply;
                    try {
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        mainActivity.startActivityForResult(intent, 7314);
                        return;
                    } catch (Exception e) {
                        mainActivity.pendingPhotoResult = null;
                        reply.error("PICK_FAILED", "No se pudo abrir el selector de fotos.", null);
                        return;
                    }
                }
            default:
                MainActivity host = this.activity;
                Checks.checkNotNull(call, "call");
                String methodName = call.method;
                if (!Checks.areEqual(methodName, "playNewOrder")) {
                    reply.notImplemented();
                    return;
                }
                try {
                    Handler handler = host.handler;
                    ControlTask controlTask = host.stopSoundTask;
                    // Stop any sound still playing before starting a new one.
                    handler.removeCallbacks(controlTask);
                    // Removing the posted stop first keeps an earlier delayed stop from cutting
                    // off the new sound; running it directly ends the old sound now.
                    controlTask.run();
                    // A device with no notification sound yields null.
                    Ringtone ringtone = RingtoneManager.getRingtone(
                            host, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    if (ringtone == null) {
                        reply.error("NO_SOUND", "No notification sound is available", null);
                        return;
                    }
                    ringtone.setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build());
                    host.ringtone = ringtone;
                    ringtone.play();
                    // The same stop task is posted for 3000 ms, so each sound plays at most three
                    // seconds, and each new order restarts that window.
                    host.handler.postDelayed(controlTask, 3000L);
                    reply.success(null);
                    return;
                } catch (Exception e) {
                    // Any exception is reported as SOUND_FAILED, with the exception message as the
                    // error text.
                    reply.error("SOUND_FAILED", e.getMessage(), null);
                    return;
                }
        }
    }
}
