/*
 * Forwards get to a volatile delegate, so a delegate set on one thread is seen by readers on
 * others; the initial UNSET delegate answers null.
 */
package components;

import base.Pending;

import inject.Provider;

/**
 * Answers through delegate, which stays UNSET until provided once.
 */
public final class DeferredProvider implements Provider {
    public static final Provider UNSET = () -> null;
    public volatile Provider delegate = UNSET;
    public Pending handler = new Pending();

    @Override
    public Object get() {
        return delegate.get();
    }
}
