/*
 * Keeps a two-way mapping between three transport priorities and the integers 0, 1 and 2, built
 * once in a static block.
 */
package app.priority;

import core.Strings;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Set;

import transport.Priority;

public abstract class PriorityMapping {
    public static final HashMap priorityToValue;
    public static final SparseArray valueToPriority;

    static {
        valueToPriority = new SparseArray();
        priorityToValue = new HashMap();
        priorityToValue.put(Priority.DEFAULT, 0);
        priorityToValue.put(Priority.VERY_LOW, 1);
        priorityToValue.put(Priority.HIGHEST, 2);
        // Reverse lookup from the numeric value back to the priority.
        for (Priority priority : (Set<Priority>) priorityToValue.keySet()) {
            valueToPriority.append((Integer) priorityToValue.get(priority), priority);
        }
    }

    public static Priority fromValue(int i) {
        Priority priority = (Priority) valueToPriority.get(i);
        if (priority != null) {
            return priority;
        }
        // Any other integer, such as 3 or -1, throws IllegalArgumentException.
        throw new IllegalArgumentException(Strings.concat("Unknown Priority for value ", i));
    }

    public static int toValue(Priority priority) {
        Integer value = (Integer) priorityToValue.get(priority);
        if (value != null) {
            return value.intValue();
        }
        // A priority that is not in the table throws IllegalStateException instead.
        throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
    }
}
