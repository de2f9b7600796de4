/*
 * Fails its settable future only if no outcome is stored yet, then wakes any thread waiting in
 * get.
 */
package completer;

import futures.FutureBase;

import threads.SettableFuture;

public final class Completer {
    public final SettableFuture future = new SettableFuture();

    public void setException(Exception exception) {
        if (FutureBase.ATOMIC.compareAndSet(future, null, new FutureBase.Failure(exception))) {
            FutureBase.complete(future);
        }
    }
}
