/*
 * Makes threads that run each runnable through BackgroundTask kind 5 with this factory; the tests
 * show the new thread then runs at the given priority under the given StrictMode policy.
 */
package threads;

import android.os.StrictMode;

import app.dispatch.BackgroundTask;

import java.util.concurrent.ThreadFactory;

public final class PriorityThreadFactory implements ThreadFactory {
    public final int priority;
    public final StrictMode.ThreadPolicy policy;

    public PriorityThreadFactory(int priority, StrictMode.ThreadPolicy policy) {
        this.priority = priority;
        this.policy = policy;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(new BackgroundTask(5, this, runnable));
    }
}
