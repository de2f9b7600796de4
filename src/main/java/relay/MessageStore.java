/*
 * Lazily creates one shared store and appends saved messages to its list, each step under a lock.
 */
package relay;

import java.util.ArrayList;

import push.PushMessage;

public final class MessageStore {
    public static MessageStore instance;
    public final ArrayList<PushMessage> messages = new ArrayList<>();

    /**
     * Locked on the class so two first calls cannot create two stores.
     */
    public static synchronized MessageStore getInstance() {
        if (instance == null) {
            instance = new MessageStore();
        }
        return instance;
    }

    public synchronized void save(PushMessage message) {
        messages.add(message);
    }
}
