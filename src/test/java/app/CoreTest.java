/*
 * Calls run directly on BackgroundTask and ControlTask with a kind number and payloads, and checks
 * what each kind does to the objects it is given. Each test builds its own objects except
 * AppHandle's static registry, where distinct app names keep tests apart. Robolectric lets Android
 * classes such as Process, StrictMode, Typeface and ProcessLifecycleOwner run on the JVM.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.os.Process;
import android.os.StrictMode;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import app.dispatch.BackgroundTask;
import app.dispatch.ControlTask;
import app.pool.ObjectPool;
import apps.AppHandle;
import async.TaskSource;
import completer.Completer;
import components.DeferredProvider;
import components.LazySet;
import engine.EngineRef;
import fonts.FontCallback;
import inject.Provider;
import io.flutter.embedding.engine.FlutterEngine;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import push.ValueSupplier;
import serial.SerialExecutor;
import threads.PriorityThreadFactory;
import values.Done;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    @Test
    public void deleteAppAnswersDoneOrTheFailure() {
        TaskSource deleted = new TaskSource();
        new AppHandle("orders");
        // Kind 1 deletes the named app and completes the source with Done.INSTANCE.
        new BackgroundTask(1, "orders", deleted).run();
        assertSame(Done.INSTANCE, deleted.join());
        // After the delete, get throws because the name has left the registry.
        assertThrows(IllegalStateException.class, () -> AppHandle.get("orders"));

        TaskSource unknown = new TaskSource();
        // Deleting a name that is no longer registered still answers Done instead of failing.
        new BackgroundTask(1, "orders", unknown).run();
        assertSame(Done.INSTANCE, unknown.join());

        TaskSource failed = new TaskSource();
        // An anonymous subclass registers itself and throws from delete, to check that the failure
        // completes the source exceptionally instead of escaping run.
        new AppHandle("broken") {
            @Override
            public void delete() {
                throw new UnsupportedOperationException("busy");
            }
        };
        new BackgroundTask(1, "broken", failed).run();
        assertTrue(failed.isCompletedExceptionally());
    }

    @Test
    public void supplierTaskSetsItsValueOrException() {
        TaskSource value = new TaskSource();
        // Kind 9 calls the supplier and completes the source with its value; a thrown checked
        // exception completes it exceptionally.
        new BackgroundTask(9, (ValueSupplier) () -> "token", value).run();
        assertEquals("token", value.join());
        TaskSource failed = new TaskSource();
        new BackgroundTask(9, (ValueSupplier) () -> {
            throw new Exception("no token");
        }, failed).run();
        assertTrue(failed.isCompletedExceptionally());
    }

    @Test
    public void deferredProviderIsProvidedOnce() {
        DeferredProvider deferred = new DeferredProvider();
        // Before anything is provided, the UNSET delegate answers null.
        assertNull(deferred.get());
        new BackgroundTask(3, deferred, (Provider) () -> "first").run();
        assertEquals("first", deferred.get());
        // Kind 3 sets the delegate only once; a second provide throws with the exact message
        // checked below.
        IllegalStateException again = assertThrows(IllegalStateException.class,
                () -> new BackgroundTask(3, deferred, (Provider) () -> "second").run());
        assertEquals("provide() can be called only once.", again.getMessage());
    }

    @Test
    public void lazySetResolvesPendingProvidersWhenRead() {
        LazySet set = new LazySet();
        AtomicInteger made = new AtomicInteger();
        // Kind 4 queues the provider without calling it, so made stays 0 until the set is read.
        new BackgroundTask(4, set, (Provider) () -> "a" + made.incrementAndGet()).run();
        assertEquals(0, made.get());
        assertEquals(1, set.pending.size());
        // The first read calls the queued provider once, giving "a1".
        assertEquals(Collections.singleton("a1"), set.get());
        // A provider added after the first read still appears in the set, and pending stays empty.
        new BackgroundTask(4, set, (Provider) () -> "b").run();
        assertEquals(Set.of("a1", "b"), set.get());
        assertTrue(set.pending.isEmpty());
    }

    @Test
    public void serialExecutorRunsTasksOneAtATimeInOrder() throws Exception {
        // With four pool threads, tasks would overlap unless the serial executor runs them one at
        // a time.
        SerialExecutor serial = new SerialExecutor(Executors.newFixedThreadPool(4));
        List<Integer> ran = Collections.synchronizedList(new ArrayList<>());
        AtomicInteger active = new AtomicInteger();
        for (int i = 0; i < 20; i++) {
            int n = i;
            serial.execute(() -> {
                // A task records its own index only if no other task is active, else -1, so any
                // overlap fails the index check below.
                ran.add(active.incrementAndGet() == 1 ? n : -1);
                active.decrementAndGet();
                // Task 5 throws, to show that one failing task neither stops nor reorders the ones
                // after it.
                if (n == 5) {
                    throw new IllegalStateException("task " + n + " failed");
                }
            });
        }
        // Polls up to 500 times at 10 ms, about five seconds, until all 20 tasks have recorded.
        for (int i = 0; i < 500 && ran.size() < 20; i++) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 20; i++) {
            assertEquals(i, (int) ran.get(i));
        }
    }

    @Test
    public void priorityThreadRunsAtTheFactorysPriorityAndPolicy() throws Exception {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().build();
        Object[] seen = new Object[2];
        // The runnable records the priority and policy as seen from inside the new thread.
        Thread thread = new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, policy).newThread(() -> {
            seen[0] = Process.getThreadPriority(Process.myTid());
            seen[1] = StrictMode.getThreadPolicy().toString();
        });
        thread.start();
        thread.join();
        // The policy is compared by its string form.
        assertArrayEquals(new Object[] {Process.THREAD_PRIORITY_BACKGROUND, policy.toString()}, seen);
    }

    @Test
    public void completerFutureGetsTheFirstOutcome() throws Exception {
        Completer completer = new Completer();
        // Kind 6 runs the callable and completes the future; the second answer "late" is dropped
        // because the slot is already set.
        new BackgroundTask(6, (Callable) () -> "ready", completer).run();
        new BackgroundTask(6, (Callable) () -> "late", completer).run();
        assertEquals("ready", completer.future.get());

        Completer empty = new Completer();
        // A null result comes back as null through the NULL_VALUE marker.
        new BackgroundTask(6, (Callable) () -> null, empty).run();
        assertNull(empty.future.get());

        Completer failed = new Completer();
        new BackgroundTask(6, (Callable) () -> {
            throw new IllegalStateException("no value");
        }, failed).run();
        // The callable's exception comes back as the cause of an ExecutionException from get.
        ExecutionException error = assertThrows(ExecutionException.class, failed.future::get);
        assertEquals("no value", error.getCause().getMessage());
    }

    @Test
    public void fontCallbacks() {
        Typeface[] loaded = new Typeface[1];
        FontCallback callback = typeface -> loaded[0] = typeface;
        // BackgroundTask kind 7 hands the typeface to the callback.
        new BackgroundTask(7, callback, Typeface.MONOSPACE).run();
        assertSame(Typeface.MONOSPACE, loaded[0]);
        // ControlTask kind 6 returns without error for a callback, and a null callback throws
        // NullPointerException.
        new ControlTask(6, callback).run();
        assertThrows(NullPointerException.class, () -> new ControlTask(6, null).run());

        FlutterEngine engine = new FlutterEngine();
        // ControlTask kind 2 counts one font prefetch on the engine's JNI side.
        new ControlTask(2, new EngineRef(engine)).run();
        assertEquals(1, engine.jni.fontPrefetches);
    }

    @Test
    public void processLifecycleSendsPauseThenStop() {
        ProcessLifecycleOwner owner = new ProcessLifecycleOwner();
        // With both counters at 1 the task sends nothing, so the registry keeps its initial state.
        owner.startedCounter = owner.resumedCounter = 1;
        new ControlTask(3, owner).run();
        assertEquals(Lifecycle.State.INITIALIZED, owner.registry.getCurrentState());
        // Resumed at 0 with started at 1 sends only the pause, moving the state to STARTED.
        owner.resumedCounter = 0;
        new ControlTask(3, owner).run();
        assertEquals(Lifecycle.State.STARTED, owner.registry.getCurrentState());
        assertTrue(owner.pauseSent && !owner.stopSent);
        // Started at 0 then sends the stop as well, moving the state to CREATED.
        owner.startedCounter = 0;
        new ControlTask(3, owner).run();
        assertEquals(Lifecycle.State.CREATED, owner.registry.getCurrentState());
        assertTrue(owner.stopSent);
    }

    @Test
    public void platformViewAndHook() {
        io.flutter.plugin.platform.l platform = new io.flutter.plugin.platform.l();
        // Kind 5 sets the platform object's flag to false.
        new ControlTask(5, platform).run();
        assertEquals(Boolean.FALSE, platform.flag);
        AtomicInteger fired = new AtomicInteger();
        // Kind 11 fires the hook exactly once.
        new ControlTask(11, (hooks.Hook) fired::incrementAndGet).run();
        assertEquals(1, fired.get());
    }

    @Test
    public void objectPoolNeedsAPositiveSize() {
        // A pool of size 3 starts with three null entries; size 0 is rejected with the message
        // below.
        assertArrayEquals(new Object[3], (Object[]) new ObjectPool(3).entries);
        assertEquals("The max pool size must be > 0",
                assertThrows(IllegalArgumentException.class, () -> new ObjectPool(0)).getMessage());
    }
}
