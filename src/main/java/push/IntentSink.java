/*
 * Takes one intent through accept, returning nothing to the caller.
 */
package push;

import android.content.Intent;

public interface IntentSink {
    void accept(Intent intent);
}
