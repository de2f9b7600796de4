/*
 * A single-value enum used as a completion result, as the delete tests expect.
 */
package values;

public enum Done {
    INSTANCE
}
