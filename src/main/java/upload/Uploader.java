/*
 * Bundles the guard and the map of backends by name that KindTask reads when it sends stored
 * events.
 */
package upload;

import backend.Backend;

import java.util.Map;

import sync.Guard;

public final class Uploader {
    public final Guard guard;
    public final Map<String, Backend> backends;

    public Uploader(Guard guard, Map<String, Backend> backends) {
        this.guard = guard;
        this.backends = backends;
    }
}
