/*
 * Takes events one at a time through send, as KindTask does when flushing.
 */
package backend;

import event.Event;

public interface Backend {
    void send(Event event);
}
