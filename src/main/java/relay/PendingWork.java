/*
 * Appends one event to the list its context has in the store, creating the list the first time
 * that context is seen.
 */
package relay;

import event.Event;
import event.EventContext;

import java.util.ArrayList;

import runtime.EventScheduler;

import storage.EventStore;

/**
 * Persists the event for its context in the scheduler's store. Runs under the store's guard.
 */
public final class PendingWork implements Runnable {
    public final EventScheduler scheduler;
    public final EventContext context;
    public final Event event;
    public final int kind;

    public PendingWork(EventScheduler scheduler, EventContext context, Event event, int kind) {
        this.scheduler = scheduler;
        this.context = context;
        this.event = event;
        this.kind = kind;
    }

    /**
     * Each run appends to the end, so events for one context keep their order; a guard that is not
     * an EventStore throws ClassCastException.
     */
    @Override
    public void run() {
        ((EventStore) scheduler.guard).events.computeIfAbsent(context, key -> new ArrayList<>()).add(event);
    }
}
