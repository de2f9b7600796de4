// Stand-in for the messaging client: l() starts a token sync, which it counts.
package com.google.firebase.messaging;

import relay.MessageStore;

public class FirebaseMessaging {
    public static MessageStore n = MessageStore.getInstance();
    public int syncs;

    public synchronized void l() {
        syncs++;
    }
}
