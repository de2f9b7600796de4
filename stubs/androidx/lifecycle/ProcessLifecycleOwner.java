// Stand-in for the lifecycle library's process lifecycle owner: startedCounter counts started
// activities, resumedCounter resumed ones; pauseSent and stopSent tell which events the registry got.
package androidx.lifecycle;

public class ProcessLifecycleOwner implements LifecycleOwner {
    public final LifecycleRegistry registry = new LifecycleRegistry(this);
    /**
     * Nothing in this stub updates these; the library's owner updates them itself from activity
     * callbacks.
     */
    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent;
    public boolean stopSent;

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
