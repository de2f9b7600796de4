// Stand-in for the Flutter engine: its method channels are handlers by channel name.
package io.flutter.embedding.engine;

import channel.MethodCallHandler;

import java.util.HashMap;

public class FlutterEngine {
    public final HashMap<String, MethodCallHandler> channels = new HashMap<>();
    public final FlutterJNI jni = new FlutterJNI();
}
