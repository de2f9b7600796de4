// Stand-in for the messaging client: startSync() starts a token sync, which it counts.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    public int syncs;

    public synchronized void startSync() {
        // Only counts calls; the real client starts a sync here.
        syncs++;
    }
}
