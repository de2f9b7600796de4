/*
 * Keeps an in-memory deque of strings with the preferences, key and separator they belong to; add
 * enqueues under the deque's lock and then submits a ControlTask of kind 7 for this queue.
 */
package runtime;

import android.content.SharedPreferences;

import app.dispatch.ControlTask;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * A queue of strings kept in preferences under key, each item followed by separator.
 */
public final class PrefsQueue {
    public final ArrayDeque<String> queue = new ArrayDeque<>();
    public final SharedPreferences prefs;
    public final String key;
    public final String separator;
    public final Executor executor;

    public PrefsQueue(SharedPreferences prefs, String key, String separator, Executor executor) {
        this.prefs = prefs;
        this.key = key;
        this.separator = separator;
        this.executor = executor;
    }

    public void add(String item) {
        synchronized (queue) {
            // The lock is released before submitting, so the task may run while other threads are
            // still adding.
            queue.add(item);
        }
        executor.execute(new ControlTask(7, this));
    }
}
