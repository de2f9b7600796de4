/*
 * Puts each task in a concurrent queue and, for every submission, hands the backing executor a
 * ControlTask of kind 1 for this executor; the running flag is the state that task shares across
 * threads.
 */
package serial;

import app.dispatch.ControlTask;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs its tasks one at a time, in order, on the backing executor.
 */
public final class SerialExecutor implements Executor {
    public final Executor executor;
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    public final AtomicBoolean running = new AtomicBoolean();

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable runnable) {
        // Queued before the ControlTask is submitted, so the runnable is waiting by the time that
        // task starts.
        queue.offer(runnable);
        executor.execute(new ControlTask(1, this));
    }
}
