// Stand-in for the Flutter embedding's activity: it makes an engine and hands it to
// configureFlutterEngine. The Dart side is the host's part.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    public FlutterEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new FlutterEngine();
        configureFlutterEngine(engine);
    }

    /**
     * Empty here; the library's version registers the generated plugins on the engine.
     */
    public void configureFlutterEngine(FlutterEngine engine) {
    }
}
