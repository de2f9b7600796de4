package app.priority;

import core.Strings;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Set;

import transport.Priority;

/**
 * Two-way table between Priority and its stored int: DEFAULT is 0, VERY_LOW is 1, HIGHEST is 2.
 */
public abstract class PriorityMapping {
    public static final HashMap priorityToValue;
    public static final SparseArray valueToPriority;

    static {
        SparseArray sparseArray = new SparseArray();
        valueToPriority = sparseArray;
        HashMap hashMap = new HashMap();
        priorityToValue = hashMap;
        Integer defaultValue = Integer.valueOf(0);
        hashMap.put(Priority.DEFAULT, defaultValue);
        HashMap veryLowMap = priorityToValue;
        Priority veryLow = Priority.VERY_LOW;
        Integer veryLowValue = Integer.valueOf(1);
        veryLowMap.put(veryLow, veryLowValue);
        HashMap highestMap = priorityToValue;
        Priority highest = Priority.HIGHEST;
        Integer highestValue = Integer.valueOf(2);
        highestMap.put(highest, highestValue);
        // Reverse lookup from the numeric value back to the priority.
        for (Priority priority : (Set<Priority>) priorityToValue.keySet()) {
            // SparseArray.append falls back to a normal insert when a key is not larger than the
            // existing ones, so HashMap iteration order does not matter.
            sparseArray.append(((Integer) priorityToValue.get(priority)).intValue(), priority);
        }
    }

    /**
     * Any value other than 0, 1 or 2 throws instead of returning null.
     */
    public static Priority fromValue(int i) {
        Priority priority = (Priority) valueToPriority.get(i);
        if (priority != null) {
            return priority;
        }
        throw new IllegalArgumentException(Strings.concat("Unknown Priority for value ", i));
    }

    /**
     * A priority missing from the table, including null, throws IllegalStateException.
     */
    public static int toValue(Priority priority) {
        Integer value = (Integer) priorityToValue.get(priority);
        if (value != null) {
            return value.intValue();
        }
        throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
    }
}
