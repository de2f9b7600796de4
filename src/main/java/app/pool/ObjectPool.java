/*
 * Holds a capacity count and an entries object whose shape depends on the constructor: a
 * fixed-size array, an item array, a one-element list holding null, or a supplied list.
 */
package app.pool;

import core.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ObjectPool {

    public final Object entries;

    public int capacity;

    public ObjectPool(int maxPoolSize) {
        // A size of zero or less throws; otherwise the array length is fixed at maxPoolSize while
        // capacity stays 0.
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }

        Object[] entries = new Object[maxPoolSize];
        this.entries = entries;
    }

    public ObjectPool(int capacity, Item[] entries) {
        this.capacity = capacity;
        this.entries = entries;
    }

    public ObjectPool() {
        List singletonList = Collections.singletonList(null);
        this.capacity = 1;
        this.entries = singletonList;
    }

    public ObjectPool(ArrayList arrayList) {
        this.capacity = 0;
        this.entries = arrayList;
    }
}
