/*
 * Holds the executor, backend map and guard that event work uses; schedule wraps each event with
 * its context and pending marker in a DispatchTask and returns once the executor accepts it.
 */
package runtime;

import app.dispatch.DispatchTask;

import backend.Backend;

import base.Pending;

import event.Event;
import event.EventContext;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

import sync.Guard;

public final class EventScheduler {
    public static final Logger logger = Logger.getLogger(EventScheduler.class.getName());
    public final Executor executor;
    public final Map<String, Backend> backends;
    public final Guard guard;

    public EventScheduler(Executor executor, Map<String, Backend> backends, Guard guard) {
        this.executor = executor;
        this.backends = backends;
        this.guard = guard;
    }

    public void schedule(EventContext context, Event event, Pending pending) {
        // Call order fixes only submission order; when the work runs depends on the executor.
        executor.execute(new DispatchTask(this, context, pending, event));
    }
}
