/*
 * Resolves queued providers into a hash set under the object's lock, so concurrent first reads
 * build it only once.
 */
package components;

import inject.Provider;

import java.util.HashSet;
import java.util.Set;

/**
 * A set made from its providers the first time it is read. Providers added before that wait in
 * pending.
 */
public final class LazySet implements Provider<Set> {
    public volatile Set values;
    public final Set<Provider> pending = new HashSet<>();

    @Override
    public synchronized Set get() {
        // Once values is set this branch never runs again, so later reads skip pending entirely.
        if (values == null) {
            Set made = new HashSet();
            for (Provider provider : pending) {
                made.add(provider.get());
            }
            // Clearing pending means no resolved provider is called twice; equal products collapse
            // into one set entry.
            pending.clear();
            values = made;
        }
        return values;
    }
}
