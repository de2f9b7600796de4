/*
 * Hosts the Flutter UI and registers a method-channel dispatcher for photo picking and one for
 * sounds. A photo pick keeps its MethodResult in pendingPhotoResult until onActivityResult answers
 * it: a picked document is read on a new thread through DispatchTask and readBytes, while a
 * cancelled pick answers null at once.
 */
package com.puntofood.app;

import android.content.Intent;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.dispatch.ControlTask;
import app.dispatch.DispatchTask;
import app.dispatch.MethodCallDispatcher;

import channel.MethodResult;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends FlutterActivity {
    /**
     * Non-null while a pick is waiting; the tests show that a second pickPhoto meanwhile answers
     * BUSY.
     */
    public MethodResult pendingPhotoResult;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ControlTask stopSoundTask = new ControlTask(0, this);
    public Ringtone ringtone;

    @Override
    public void configureFlutterEngine(FlutterEngine engine) {
        // Dispatcher kind 0 serves photo calls and kind 1 sound calls, both working on this
        // activity.
        engine.channels.put("app/photo", new MethodCallDispatcher(this, 0));
        engine.channels.put("app/sound", new MethodCallDispatcher(this, 1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MethodResult result = pendingPhotoResult;
        // Results for other request codes, or with no call waiting, are ignored once the
        // superclass has seen them.
        if (requestCode != 7314 || result == null) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        // Both an OK result and a uri are needed; an OK result with no data falls through and
        // answers null like a cancel.
        if (resultCode == RESULT_OK && uri != null) {
            // The bytes are read off the main thread; DispatchTask posts the answer back.
            new Thread(new DispatchTask(this, uri, result, 0)).start();
            return;
        }
        // A cancelled pick answers null and frees the channel for the next call.
        pendingPhotoResult = null;
        result.success(null);
    }

    /**
     * Reads the whole stream for the uri; try-with-resources closes it even when reading throws.
     */
    public byte[] readBytes(Uri uri) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }
}
