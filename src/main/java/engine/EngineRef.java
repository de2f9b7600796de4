/*
 * Wraps a Flutter engine so it can be handed to a ControlTask as its payload.
 */
package engine;

import io.flutter.embedding.engine.FlutterEngine;

public final class EngineRef {
    public final FlutterEngine engine;

    public EngineRef(FlutterEngine engine) {
        this.engine = engine;
    }
}
