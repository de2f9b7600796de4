/*
 * Carries a kind and a payload; run casts the payload to an Uploader, reads its guard as an
 * EventStore, sends every stored event to the backend named by its context and then clears the
 * store.
 */
package core;

import event.Event;
import event.EventContext;

import java.util.ArrayList;
import java.util.Map;

import storage.EventStore;

import upload.Uploader;

/**
 * Kind 18 hands every stored event to its context's backend and empties the store. Runs under the
 * store's guard.
 */
public final class KindTask implements Runnable {
    public final int kind;
    public final Object payload;

    public KindTask(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        // A payload that is not an Uploader, or a guard that is not an EventStore, throws
        // ClassCastException.
        Uploader uploader = (Uploader) payload;
        EventStore store = (EventStore) uploader.guard;
        for (Map.Entry<EventContext, ArrayList<Event>> entry : store.events.entrySet()) {
            for (Event event : entry.getValue()) {
                // A backend name with no entry in the map gives a null backend and a
                // NullPointerException.
                uploader.backends.get(entry.getKey().backendName).send(event);
            }
        }
        // Clearing only after the loop means a send that throws leaves every event, sent or not,
        // still in the store.
        store.events.clear();
    }
}
