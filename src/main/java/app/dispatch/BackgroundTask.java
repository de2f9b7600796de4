/*
 * Bundles ten unrelated small jobs into one Runnable. The kind chosen at construction picks a
 * branch in run(), and that branch casts primary and secondary to the types it expects. The
 * branches answer a failed photo pick, delete an app handle, run a push-message callback in the
 * background isolate, and wire up deferred and lazily collected providers. Others prepare a thread
 * before running work, complete futures and task sources, and finish a scheduled job. Callers must
 * pair each kind with arguments of the matching types, or run() fails with ClassCastException.
 */
package app.dispatch;

import android.app.job.JobParameters;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.StrictMode;

import apps.AppHandle;

import async.TaskSource;

import base.Pending;

import channel.MethodResult;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.puntofood.app.MainActivity;

import completer.Completer;

import components.DeferredProvider;
import components.LazySet;

import fonts.FontCallback;

import futures.FutureBase;

import inject.Provider;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import push.IntentSink;
import push.ValueSupplier;

import threads.PriorityThreadFactory;
import threads.SettableFuture;

import values.Done;

public final class BackgroundTask implements Runnable {

    /**
     * Branch selector for run(): values 0 to 9 pick a case, and any other value falls through to
     * the job-finishing default.
     */
    public final int kind;

    /**
     * First argument of the selected branch, cast to whatever type that branch expects; nothing
     * checks the pairing at construction.
     */
    public final Object primary;

    public final Object secondary;

    public BackgroundTask(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void run() {
        // kind selects which of the bundled tasks this instance performs.
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.primary;
                MethodResult methodResult = (MethodResult) this.secondary;
                // Fails the reply only if it is still the pending photo reply, and clears the slot
                // first, so a reply that was already answered or replaced is never answered twice.
                if (mainActivity.pendingPhotoResult == methodResult) {
                    mainActivity.pendingPhotoResult = null;
                    methodResult.error("PHOTO_FAILED", "No se pudo leer la foto. Prueba con otra imagen.", null);
                    return;
                }
                return;
            case 1:
                String appName = (String) this.primary;
                TaskSource source = (TaskSource) this.secondary;
                Done done = Done.INSTANCE;
                try {
                    // An IllegalStateException from the lookup or delete counts as success, so the
                    // source still receives Done; any other exception reaches the source as a
                    // failure.
                    AppHandle.get(appName).delete();
                    source.setResult(done);
                    return;
                } catch (IllegalStateException e) {
                    source.setResult(done);
                    return;
                } catch (Exception e2) {
                    source.setException(e2);
                    return;
                }
            case 2:
                final Intent intent = (Intent) this.primary;
                final CountDownLatch countDownLatch = (CountDownLatch) this.secondary;
                // Runs the Dart callback for this intent in the background isolate, handing the
                // same latch through unchanged.
                FlutterFirebaseMessagingBackgroundService.flutterBackgroundExecutor
                        .executeDartCallbackInBackgroundIsolate(intent, countDownLatch);
                return;
            case 3:
                DeferredProvider deferredProvider = (DeferredProvider) this.primary;
                Provider provider = (Provider) this.secondary;
                // A provider can be installed only once: after delegate leaves the UNSET marker, a
                // second call throws.
                if (deferredProvider.delegate != DeferredProvider.UNSET) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                Pending pending;
                // The handler swap and the delegate write happen under the provider's lock, so
                // other synchronized readers see either the old state or the new delegate, never a
                // mix.
                synchronized (deferredProvider) {
                    pending = deferredProvider.handler;
                    deferredProvider.handler = null;
                    deferredProvider.delegate = provider;
                }
                // getClass() serves only as a null check: if no handler was registered, this
                // throws NullPointerException after the delegate has already been set.
                pending.getClass();
                return;
            case 4:
                LazySet lazySet = (LazySet) this.primary;
                Provider itemProvider = (Provider) this.secondary;
                // Until the values are materialized, keep the provider itself.
                synchronized (lazySet) {
                    if (lazySet.values == null) {
                        lazySet.pending.add(itemProvider);
                    } else {
                        // Once values exists, the provider is resolved immediately inside the
                        // lock, so get() runs while other adders wait.
                        lazySet.values.add(itemProvider.get());
                    }
                }
                return;
            case 5:
                PriorityThreadFactory factory = (PriorityThreadFactory) this.primary;
                Runnable runnable = (Runnable) this.secondary;
                // Priority and StrictMode policy are applied to the current thread, the one about
                // to run the work, so the wrapped runnable runs under them; a null policy leaves
                // the thread's existing policy in place.
                android.os.Process.setThreadPriority(factory.priority);
                StrictMode.ThreadPolicy threadPolicy = factory.policy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable.run();
                return;
            case 6:
                Callable callable = (Callable) this.primary;
                Completer completer = (Completer) this.secondary;
                try {
                    Object value = callable.call();
                    SettableFuture future = completer.future;
                    // A null result is replaced by NULL_VALUE so the compare-and-set from null can
                    // tell "completed with null" apart from "not completed yet".
                    if (value == null) {
                        value = FutureBase.NULL_VALUE;
                    }
                    // Only the first completion wins: if the future already holds a value, the CAS
                    // fails and this result is dropped without error.
                    if (FutureBase.ATOMIC.compareAndSet(future, null, value)) {
                        FutureBase.complete(future);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    // Exceptions thrown by call() fail the future through the completer instead.
                    completer.setException(e);
                    return;
                }
            case 7:
                ((FontCallback) this.primary).onLoaded((Typeface) this.secondary);
                return;
            case 8:
                ((IntentSink) this.primary).accept((Intent) this.secondary);
                return;
            case 9:
                ValueSupplier supplier = (ValueSupplier) this.primary;
                TaskSource taskCompletionSource = (TaskSource) this.secondary;
                try {
                    // Whatever get() returns or throws is forwarded to the task source, so its
                    // listeners always get exactly one outcome.
                    taskCompletionSource.setResult(supplier.get());
                    return;
                } catch (Exception e3) {
                    taskCompletionSource.setException(e3);
                    return;
                }
            default:
                JobInfoSchedulerService jobInfoSchedulerService = (JobInfoSchedulerService) this.primary;
                JobParameters jobParameters = (JobParameters) this.secondary;
                // Passing false tells the job scheduler not to reschedule this job.
                jobInfoSchedulerService.jobFinished(jobParameters, false);
                return;
        }
    }
}
