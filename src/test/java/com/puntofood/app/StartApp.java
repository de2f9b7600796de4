/*
 * Runs the app's two flows under Robolectric: it starts MainActivity, answers a photo pick with
 * registered content, plays the new-order sound, and prints each reply. It asserts nothing, so it
 * passes unless a step throws.
 */
package com.puntofood.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import core.MethodCall;
import java.io.ByteArrayInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts MainActivity as Android would and plays the Dart side: one call on each channel. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Media sources report a length so a ringtone can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Uri uri = Uri.parse("content://media/photos/1");
        // The stream is registered before the pick, since the reading thread opens it as soon as
        // the result arrives.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("photo bytes".getBytes()));

        Answer photo = new Answer();
        activity.engine.channels.get("app/photo").onMethodCall(new MethodCall("pickPhoto"), photo);
        // The user picks the photo in the document picker.
        activity.onActivityResult(7314, Activity.RESULT_OK, new Intent().setData(uri));
        // await idles the main looper so the answer posted from the reading thread arrives, here
        // "success photo bytes".
        System.out.println("pickPhoto -> " + photo.await());

        Answer sound = new Answer();
        activity.engine.channels.get("app/sound").onMethodCall(new MethodCall("playNewOrder"), sound);
        // await gives up after about five seconds, and then the printed reply is null.
        System.out.println("playNewOrder -> " + sound.await());
    }
}
