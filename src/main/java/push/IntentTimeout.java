/*
 * Pairs an intent with a CompletableFuture of Void that starts incomplete and carries no value.
 */
package push;

import android.content.Intent;

import java.util.concurrent.CompletableFuture;

public final class IntentTimeout {
    public final Intent intent;
    public final CompletableFuture<Void> result = new CompletableFuture<>();

    public IntentTimeout(Intent intent) {
        this.intent = intent;
    }
}
