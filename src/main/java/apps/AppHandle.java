/*
 * Keeps a process-wide registry of app handles by name: constructing a handle registers it, get
 * looks it up, and delete removes it, each step under the map's lock.
 */
package apps;

import java.util.HashMap;

/**
 * A named app. A new handle is registered under its name until it is deleted.
 */
public class AppHandle {
    public static final HashMap<String, AppHandle> apps = new HashMap<>();
    public final String name;

    public AppHandle(String name) {
        this.name = name;
        synchronized (apps) {
            // A second handle built with the same name replaces the first in the map.
            apps.put(name, this);
        }
    }

    public static AppHandle get(String name) {
        synchronized (apps) {
            AppHandle app = apps.get(name);
            if (app == null) {
                // An unknown or deleted name throws here rather than answering null.
                throw new IllegalStateException("App " + name + " doesn't exist.");
            }
            return app;
        }
    }

    public void delete() {
        synchronized (apps) {
            apps.remove(name);
        }
    }
}
