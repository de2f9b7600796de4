/*
 * A one-shot future: completers swap the value slot from null through ATOMIC and then call
 * complete, while get blocks on the object's monitor until the slot is non-null. Only the first
 * swap wins, so later outcomes are dropped.
 */
package futures;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A future whose value slot is null until it completes. A null result is stored as NULL_VALUE and
 * a failure as a Failure.
 */
public class FutureBase {
    public static final Object NULL_VALUE = new Object();
    /**
     * The updater finds the field by name and needs it volatile, so value must stay a volatile
     * Object named value.
     */
    public static final AtomicReferenceFieldUpdater<FutureBase, Object> ATOMIC =
            AtomicReferenceFieldUpdater.newUpdater(FutureBase.class, Object.class, "value");
    public volatile Object value;

    /**
     * Wakes whoever waits in get() once the value slot is set.
     */
    public static void complete(FutureBase future) {
        // notifyAll needs the monitor; taking it also means a waiter cannot miss the wakeup
        // between its null check and its wait.
        synchronized (future) {
            future.notifyAll();
        }
    }

    public synchronized Object get() throws InterruptedException, ExecutionException {
        // The loop guards against spurious wakeups, and the volatile read sees a swap made on
        // another thread.
        while (value == null) {
            wait();
        }
        if (value instanceof Failure) {
            throw new ExecutionException(((Failure) value).cause);
        }
        // NULL_VALUE maps back to null, so a null result is told apart from no result yet.
        return value == NULL_VALUE ? null : value;
    }

    public static final class Failure {
        public final Throwable cause;

        public Failure(Throwable cause) {
            this.cause = cause;
        }
    }
}
