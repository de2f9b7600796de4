/*
 * An event whose only content is its string payload, stored and sent by the upload classes.
 */
package event;

public final class Event {
    public final String payload;

    public Event(String payload) {
        this.payload = payload;
    }
}
