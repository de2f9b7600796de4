/*
 * A FutureBase subclass that adds nothing; Completer completes it.
 */
package threads;

import futures.FutureBase;

public final class SettableFuture extends FutureBase {
}
