/*
 * A backend that can also map an event to a decorated event through decorate.
 */
package backends;

import backend.Backend;

import event.Event;

public interface DecoratingBackend extends Backend {
    Event decorate(Event event);
}
