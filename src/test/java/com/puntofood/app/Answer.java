/*
 * Plays the Dart caller of a channel: every kind of answer is stored as a string, and await idles
 * the main looper until one arrives.
 */
package com.puntofood.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import calls.Reply;
import java.util.function.BooleanSupplier;

/** The Dart side of a channel call: keeps the reply as text. */
public class Answer implements Reply {
    public volatile String reply;

    @Override
    public void success(Object result) {
        // Bytes are turned into text so a photo's bytes compare as a string, as in "success
        // first".
        reply = "success " + (result instanceof byte[] ? new String((byte[]) result) : result);
    }

    @Override
    public void error(String code, String message, Object details) {
        // Only the code is kept, such as BUSY or PHOTO_FAILED.
        reply = code;
    }

    @Override
    public void notImplemented() {
        reply = "notImplemented";
    }

    /**
     * Returns null if no answer arrives within the wait.
     */
    public String await() throws InterruptedException {
        idleUntil(() -> reply != null);
        return reply;
    }

    /** Idles the main looper while background threads work, until done or 5 seconds pass. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling runs work posted to the main looper, such as an answer posted from a reading
            // thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
