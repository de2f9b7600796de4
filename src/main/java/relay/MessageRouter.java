/*
 * Appends each routed message to an in-memory list under the router's lock, which keeps them in
 * the order route was called.
 */
package relay;

import java.util.ArrayList;

import push.PushMessage;

/**
 * Hands foreground messages on to the app's Dart side, which reads them in arrival order.
 */
public final class MessageRouter {
    public static MessageRouter instance;
    public final ArrayList<PushMessage> routed = new ArrayList<>();

    public synchronized void route(PushMessage message) {
        routed.add(message);
    }
}
