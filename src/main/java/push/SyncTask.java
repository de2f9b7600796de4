/*
 * Pairs a FirebaseMessaging instance with a due time in wall-clock milliseconds.
 */
package push;

import com.google.firebase.messaging.FirebaseMessaging;

public final class SyncTask {
    public final FirebaseMessaging messaging;
    public final long dueAtMillis;

    public SyncTask(FirebaseMessaging messaging, long dueAtMillis) {
        this.messaging = messaging;
        this.dueAtMillis = dueAtMillis;
    }

    public boolean isDue() {
        // Due from that millisecond onward; a change to the system clock moves the answer.
        return System.currentTimeMillis() >= dueAtMillis;
    }
}
