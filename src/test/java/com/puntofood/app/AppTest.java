/*
 * Exercises the two channels MainActivity registers, calling their dispatchers directly with an
 * Answer and feeding onActivityResult by hand in place of the document picker. Photo tests
 * register content with the shadow content resolver and check the picker intent; sound tests fake
 * media durations and the notification volume.
 */
package com.puntofood.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Looper;
import core.MethodCall;
import java.io.ByteArrayInputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * JUnit makes a new test instance per test, so each test gets a fresh activity with no pending
     * pick or ringtone.
     */
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    /**
     * Returns the answer as it stands; replies given during the call are already set, later ones
     * need await.
     */
    Answer call(String channel, String method) {
        Answer answer = new Answer();
        activity.engine.channels.get(channel).onMethodCall(new MethodCall(method), answer);
        return answer;
    }

    @Test
    public void pickPhotoAnswersTheBytesOfEachPickedPhoto() throws Exception {
        // Two picks in a row show that a finished pick frees the channel for the next one.
        for (String bytes : new String[] {"first", "second"}) {
            Uri uri = Uri.parse("content://media/photos/" + bytes);
            shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes.getBytes()));
            Answer answer = call("app/photo", "pickPhoto");
            ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
            // The picker must use the request code onActivityResult checks, or the result would be
            // ignored.
            assertEquals(7314, picker.requestCode);
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
            assertEquals("image/*", picker.intent.getType());
            activity.onActivityResult(7314, Activity.RESULT_OK, new Intent().setData(uri));
            // await is needed because the bytes come back from a background thread through the
            // main looper.
            assertEquals("success " + bytes, answer.await());
        }
    }

    @Test
    public void pickPhotoErrors() throws Exception {
        // An unknown method answers notImplemented at once.
        assertEquals("notImplemented", call("app/photo", "other").reply);
        Answer cancelled = call("app/photo", "pickPhoto");
        // A second pick while the first waits is refused with BUSY.
        assertEquals("BUSY", call("app/photo", "pickPhoto").reply);
        // Cancelling with no data answers the first call with null.
        activity.onActivityResult(7314, Activity.RESULT_CANCELED, null);
        assertEquals("success null", cancelled.reply);

        Answer unreadable = call("app/photo", "pickPhoto");
        // A uri with no registered stream fails to read and answers PHOTO_FAILED.
        activity.onActivityResult(7314, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/none")));
        assertEquals("PHOTO_FAILED", unreadable.await());

        // No activity answers the picker: the failure frees the channel for the next call.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checks on, nothing resolves the picker intent; the repeated call shows the
        // first failure left no pick waiting, else it would answer BUSY.
        assertEquals("PICK_FAILED", call("app/photo", "pickPhoto").reply);
        assertEquals("PICK_FAILED", call("app/photo", "pickPhoto").reply);
    }

    @Test
    public void playNewOrderPlaysTheNotificationSoundForThreeSeconds() {
        // Every media source reports a 1000 ms length so the ringtone can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A nonzero notification volume; the errors test leaves it unset and gets NO_SOUND.
        activity.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        assertEquals("success null", call("app/sound", "playNewOrder").reply);
        Ringtone first = activity.ringtone;
        assertEquals(AudioAttributes.USAGE_NOTIFICATION, first.getAudioAttributes().getUsage());
        assertTrue(first.isPlaying());

        // A second play stops the first ringtone and takes its place.
        assertEquals("success null", call("app/sound", "playNewOrder").reply);
        Ringtone second = activity.ringtone;
        assertFalse(first.isPlaying());
        // After three seconds of looper time the stop task has run, stopping the ringtone and
        // clearing the field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertFalse(second.isPlaying());
        assertNull(activity.ringtone);
    }

    @Test
    public void playNewOrderErrors() {
        assertEquals("NO_SOUND", call("app/sound", "playNewOrder").reply);
        assertEquals("notImplemented", call("app/sound", "other").reply);
    }
}
