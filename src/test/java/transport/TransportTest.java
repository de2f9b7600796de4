/*
 * Robolectric tests for event transport. They cover PriorityMapping in both directions between
 * integers and Priority, and an EventScheduler that routes events by context name to registered
 * backends and keeps them in an EventStore until an Uploader sends them. A further test checks
 * that the job service finishes a started job. Both backends append each payload they send to
 * sent, so sent records both the upload order and whether decoration ran.
 */
package transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.dispatch.ControlTask;
import app.priority.PriorityMapping;
import backend.Backend;
import backends.DecoratingBackend;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import event.Event;
import event.EventContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import runtime.EventScheduler;
import storage.EventStore;
import upload.Uploader;

@RunWith(RobolectricTestRunner.class)
public class TransportTest {
    final List<String> sent = new ArrayList<>();
    final Map<String, Backend> backends = new HashMap<>();

    {
        // decorate appends +cct, so an uploaded payload shows that decoration happened before
        // send.
        backends.put("cct", new DecoratingBackend() {
            @Override
            public Event decorate(Event event) {
                return new Event(event.payload + "+cct");
            }

            @Override
            public void send(Event event) {
                sent.add(event.payload);
            }
        });
        // A lambda gives a Backend that is not a DecoratingBackend, and the scheduling test
        // expects this backend's event to fail.
        backends.put("plain", event -> sent.add(event.payload));
    }

    @Test
    public void priorityMapsBothWays() {
        Priority[] priorities = {Priority.DEFAULT, Priority.VERY_LOW, Priority.HIGHEST};
        // The index doubles as the value: 0 is DEFAULT, 1 is VERY_LOW and 2 is HIGHEST. The value
        // 3 has no priority, and null has no value.
        for (int value = 0; value < 3; value++) {
            assertEquals(priorities[value], PriorityMapping.fromValue(value));
            assertEquals(value, PriorityMapping.toValue(priorities[value]));
        }
        assertEquals("Unknown Priority for value 3",
                assertThrows(IllegalArgumentException.class, () -> PriorityMapping.fromValue(3)).getMessage());
        assertThrows(IllegalStateException.class, () -> PriorityMapping.toValue(null));
    }

    @Test
    public void scheduledEventsAreDecoratedStoredAndUploaded() {
        EventStore store = new EventStore();
        List<String> warnings = new ArrayList<>();
        // Collects the scheduler's log messages in order. The first is expected from the
        // unregistered backend, the second from the plain one.
        EventScheduler.logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                warnings.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        // With Runnable::run as the executor, the assertions right after schedule can read its
        // results without waiting.
        EventScheduler scheduler = new EventScheduler(Runnable::run, backends, store);
        EventContext cct = new EventContext("cct");
        scheduler.schedule(cct, new Event("order"), null);
        scheduler.schedule(cct, new Event("paid"), null);
        scheduler.schedule(new EventContext("missing"), new Event("lost"), null);
        scheduler.schedule(new EventContext("plain"), new Event("undecorated"), null);
        // The two cct events leave one store entry, yet both are uploaded below. The missing and
        // plain events leave nothing in the store.
        assertEquals(1, store.events.size());
        assertEquals("Transport backend 'missing' is not registered", warnings.get(0));
        assertTrue(warnings.get(1).startsWith("Error scheduling event "));

        // Code 9 with an Uploader is expected to send the stored events through their backend in
        // scheduling order and then empty the store.
        new ControlTask(9, new Uploader(store, backends)).run();
        assertEquals(List.of("order+cct", "paid+cct"), sent);
        assertTrue(store.events.isEmpty());
    }

    @Test
    public void startedJobFinishesWithoutReschedule() {
        JobInfoSchedulerService service = Robolectric.setupService(JobInfoSchedulerService.class);
        // The stub passes params straight to BackgroundTask, so null is enough here.
        service.onStartJob(null);
        assertTrue(shadowOf(service).getIsJobFinished());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }
}
