// Stand-in for the lifecycle library's event type (the events the process owner dispatches).
package androidx.lifecycle;

public enum d_2 {
    ON_PAUSE,
    ON_STOP
}
