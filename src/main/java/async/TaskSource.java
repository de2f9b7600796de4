/*
 * A CompletableFuture with setter names: setResult completes it normally and setException
 * completes it exceptionally.
 */
package async;

import java.util.concurrent.CompletableFuture;

public class TaskSource extends CompletableFuture<Object> {
    public void setResult(Object result) {
        complete(result);
    }

    public void setException(Exception exception) {
        completeExceptionally(exception);
    }
}
