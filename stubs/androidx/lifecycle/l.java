// Stand-in for the lifecycle library's registry: it keeps the events dispatched to it in order.
package androidx.lifecycle;

import java.util.ArrayList;

public class l {
    public final ArrayList<d_2> events = new ArrayList<>();

    public void d(d_2 event) {
        events.add(event);
    }
}
