/*
 * The LinkedHashMap keeps contexts in first-insertion order, so a flush sends them in that order;
 * runGuarded runs work while holding the store's monitor.
 */
package storage;

import event.Event;
import event.EventContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import sync.Guard;

/**
 * Keeps persisted events by context, in memory. Work on them runs under its lock.
 */
public final class EventStore implements Guard {
    public final LinkedHashMap<EventContext, ArrayList<Event>> events = new LinkedHashMap<>();

    public synchronized void runGuarded(Runnable work) {
        work.run();
    }
}
