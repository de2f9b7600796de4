// Stand-in for the engine's native bridge: it counts the font manager prefetches it is asked for.
package io.flutter.embedding.engine;

public class FlutterJNI {
    public int fontPrefetches;

    public synchronized void prefetchDefaultFontManager() {
        fontPrefetches++;
    }
}
